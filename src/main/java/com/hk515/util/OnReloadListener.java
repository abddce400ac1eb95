package com.hk515.util;

/** Generation B's retry callback, run by the error view's button (HttpHelper.showError). */
public interface OnReloadListener {
    void onReload();
}
