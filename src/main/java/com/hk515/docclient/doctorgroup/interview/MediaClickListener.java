/*
 * Click handler for one media item on the interview detail page: it opens
 * InterviewMediaPlayActivity with that item's media path.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;

import com.hk515.entity.MediaModel;

/**
 * 点多媒体资料：播放
 */
class MediaClickListener implements View.OnClickListener {
    private final InterviewDetailActivity activity;
    private final MediaModel model;

    MediaClickListener(InterviewDetailActivity activity, MediaModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, InterviewMediaPlayActivity.class);
        // The path travels under the key INTENT_KEY_URL, which the play activity must read with
        // the same name.
        intent.putExtra("INTENT_KEY_URL", model.getMediaPath());
        activity.startActivity(intent);
    }
}
