/*
 * Offers a two-item choice for attaching one image to the question: the camera or the gallery. It
 * forwards the choice to openCamera or openGallery on the question screen.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * 加号：拍照或从相册选一张图片
 */
class ImageButtonClickListener implements View.OnClickListener {
    private final InterviewsQuestionActivity activity;

    ImageButtonClickListener(InterviewsQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the first item, the camera entry. Any other index opens the gallery.
                if (which == 0) {
                    activity.openCamera();
                } else {
                    activity.openGallery();
                }
            }
        }).show();
    }
}
