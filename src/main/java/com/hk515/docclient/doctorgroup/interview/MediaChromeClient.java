/*
 * Media play page's WebChromeClient; it overrides nothing and its constructor stores nothing.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.webkit.WebChromeClient;

/**
 * 播放页的 WebChromeClient（视频全屏等由 WebView 自己处理）
 */
class MediaChromeClient extends WebChromeClient {
    MediaChromeClient(InterviewMediaPlayActivity activity) {
    }
}
