/*
 * Last step of the bind-phone reminder chain. A true value shows the dialog at once when the
 * fragment is resumed and no refresh is pending. Otherwise it sets showBindPhonePrompt so the
 * dialog can be shown later.
 */
package com.hk515.main;

import rx.functions.Action1;

class FillPhoneRemindAction implements Action1 {

    final MainIndexFragment fragment;

    FillPhoneRemindAction(MainIndexFragment fg) {
        fragment = fg;
    }

    @Override
    public void call(Object o) {
        handleFillPhoneRemind((Boolean) o);
    }

    public void handleFillPhoneRemind(Boolean show) {
        // A false value leaves all fragment state untouched.
        if (show) {
            if (!fragment.refreshPending && fragment.resumed) {
                fragment.showBindPhoneDialog();
            } else {
                fragment.showBindPhonePrompt = true;
            }
        }
    }
}
