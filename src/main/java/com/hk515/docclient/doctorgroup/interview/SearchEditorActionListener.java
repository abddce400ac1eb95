/*
 * Starts a search from the keyboard, either from an Enter key event or from the input method's
 * search action.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 软键盘的搜索键
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final InterviewSearchActivity activity;

    SearchEditorActionListener(InterviewSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter arrives as a down event and then an up event. Searching only on ACTION_DOWN runs
        // one search per press, while returning true for both consumes the pair.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                SearchButtonClickListener.search(activity);
            }
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            SearchButtonClickListener.search(activity);
            return true;
        }
        // Other actions return false so the framework handles them.
        return false;
    }
}
