package com.hk515.docclient.information;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/** The video page's progress, and its full-screen playing: the title bar goes while it lasts. */
class VideoFullscreenChromeClient extends VideoChromeClient {
    /** The page's full-screen view while it shows, over the whole screen. */
    View customView;

    VideoFullscreenChromeClient(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (activity.topView != null) {
            activity.topView.setVisibility(View.GONE);
        }
        customView = view;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (activity.topView != null) {
            activity.topView.setVisibility(View.VISIBLE);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(customView);
        customView = null;
        super.onHideCustomView();
    }
}
