/*
 * Returns true from onLongClick, so the WebView treats every long press as handled and runs no
 * default long-press action.
 */
package com.hk515.bp;

import android.view.View;

class WebLongClickListener implements View.OnLongClickListener {

    final BpWebActivity activity;

    WebLongClickListener(BpWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // 拦截长按事件
        return true;
    }
}
