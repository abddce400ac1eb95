/*
 * Dialog callback whose confirm and dismiss handlers both do nothing, so neither button triggers
 * further action here.
 */
package com.hk515.group.studio;

import com.hk515.utils.DialogHelper;

class NoOpDialogListener implements DialogHelper.ChoiceCallback {
    final MyStudioFragment fragment;

    NoOpDialogListener(MyStudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmed(int whichButton) {
    }

    @Override
    public void onDismissed(int whichButton) {

    }
}
