/*
 * Consumes every editor action by returning true, so no default handling of the keyboard action
 * key follows.
 */
package com.hk515.utils;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return true;
    }
}
