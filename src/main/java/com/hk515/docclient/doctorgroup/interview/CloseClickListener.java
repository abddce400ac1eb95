/*
 * Removes an attached picture from the question screen. The bitmap, its encoded text and the
 * preview are all reset, and the frame is hidden.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.View;

/**
 * 去掉加入的图片
 */
class CloseClickListener implements View.OnClickListener {
    private final InterviewsQuestionActivity activity;

    CloseClickListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.image = null;
        activity.encodedImage = "";
        activity.questionImage.setImageBitmap(null);
        activity.frameLayout.setVisibility(View.GONE);
    }
}
