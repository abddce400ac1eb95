/*
 * Forwards a click to the wrapped listener, passing the stored button instead of the clicked view;
 * with a null listener the click does nothing.
 */
package com.hk515.utils;

import android.view.View;
import android.widget.Button;

final class DelegatingClickListener implements View.OnClickListener {
    final View.OnClickListener listener;
    final Button button;

    DelegatingClickListener(View.OnClickListener listener, Button button) {
        this.listener = listener;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) listener.onClick(button);
    }
}
