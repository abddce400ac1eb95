/*
 * Full-screen, half-transparent loading overlay whose show and dismiss both run 100 ms later
 * through LoadingPopupHandler. showLoadingWithMessage anchors to the activity's decor view, sets
 * an optional title and queues the show. dismissDelayed queues dismissSafely, which marks the
 * dismissal so a show still in the queue is dropped. The handler is bound to the looper of the
 * thread that builds the window, so its messages run on that thread.
 */
package com.hk515.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.utils.StringUtils;

public class LoadingPopupWindow extends PopupWindow {

    Handler handler = new LoadingPopupHandler(this);
    View anchorView;
    public TextView titleView;
    /**
     * Set by dismissSafely and cleared by each show request; a queued show checks it and is
     * skipped while it is true.
     */
    boolean dismissRequested = false;
    private Activity activity;

    public LoadingPopupWindow(Activity context) {
        super(context);
        this.activity = context;
        View contentView = context.getLayoutInflater().inflate(R.layout.loading_window, null);
        titleView = (TextView) contentView.findViewById(R.id.title);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.half_colorless)));
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(contentView);

    }

    public void showLoading() {
        showLoadingWithMessage("");
    }

    public void showLoadingWithMessage(String message) {
        if (anchorView == null) {
            anchorView = activity.getWindow().getDecorView();
        }
        if (anchorView == null) {
            return;
        }
        // An empty message leaves the previous title text in place, so showLoading after a titled
        // call shows the old title again.
        if (!StringUtils.isEmpty(message)) {
            titleView.setText(message);
        }

        handler.sendEmptyMessageDelayed(0x1001, 100);
        // Clearing the flag here undoes any earlier dismissal, so a show requested after a dismiss
        // still appears.
        dismissRequested = false;
    }

    public void dismissDelayed() {
        handler.sendEmptyMessageDelayed(0x1002, 100);
    }

    /**
     * Runs from the 0x1002 message. Any exception from dismiss is swallowed, so dismissing a popup
     * whose window is gone does not propagate an error.
     */
    final void dismissSafely() {
        dismissRequested = true;
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {

        }
    }

}
