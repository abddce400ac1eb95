/*
 * Reacts to loading the group QR image in GroupQrCodeActivity. It sets the view to 200 dp square,
 * updates the tip text, records the outcome in activity.qrLoaded and stops the view's animation.
 */
package com.hk515.group.group_chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class QrImageLoadingListener implements ImageLoadingListener {
    final GroupQrCodeActivity activity;

    QrImageLoadingListener(GroupQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Failure uses the same 200 dp size as success, so the view keeps its layout either way.
        setQrSize(AppUtils.dpToPx(200.0F), AppUtils.dpToPx(200.0F));
        activity.tipsView.setText("二维码加载失败");
        activity.qrLoaded = false;
        activity.qrCodeView.clearAnimation();
    }

    private void setQrSize(int width, int height) {
        // Edits the existing params object in place. The cast requires qrCodeView to sit in a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.qrCodeView.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // After a successful load, the QR view no longer responds to taps.
        activity.qrCodeView.setClickable(false);
        setQrSize(AppUtils.dpToPx(200.0F), AppUtils.dpToPx(200.0F));
        // Only the success path hides the loading popup.
        RequestHelper.dismissPopLoading();
        activity.tipsView.setText("请使用医客扫一扫，即可加入该群");
        activity.qrLoaded = true;
        activity.qrCodeView.clearAnimation();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // A cancelled load is handled exactly like a failure, with a null reason.
        onLoadingFailed(imageUri, view, null);
    }
}
