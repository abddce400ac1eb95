package com.hk515.group;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class StudioBannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final StudioPagerFragment fragment;

    StudioBannerPreDrawListener(StudioPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.fragment.bgImage.getLayoutParams();
        // The measured width is known by pre-draw time. For example, a width of 1080 gives a
        // height of 1080 * 320 / 750 = 460.8, truncated to 460.
        int width = this.fragment.bgImage.getMeasuredWidth();
        // Keep the banner at a 750:320 aspect ratio
        layoutParams.height = (int) (((float) width) * 320.0F / 750.0F);
        this.fragment.bgImage.setLayoutParams(layoutParams);
        // Removed so the height is set only once. Returning false skips this frame so the next one draws with the new height.
        this.fragment.bgImage.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
