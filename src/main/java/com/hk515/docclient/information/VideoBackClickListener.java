/*
 * finish() closes VideoPlayActivity and returns to the screen that started it, with no result set.
 */
package com.hk515.docclient.information;

import android.view.View;

/** The title bar's button closes the video. */
class VideoBackClickListener implements View.OnClickListener {
    final VideoPlayActivity activity;

    VideoBackClickListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
