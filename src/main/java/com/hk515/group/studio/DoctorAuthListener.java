/*
 * Dialog callback whose confirm button opens the doctor authentication screen from the fragment.
 * Dismissing the dialog does nothing here.
 */
package com.hk515.group.studio;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class DoctorAuthListener implements DialogHelper.ChoiceCallback {

    final MyStudioFragment fragment;
    DoctorAuthListener(MyStudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmed(int whichButton) {
        fragment.startActivity(new Intent(fragment.getActivity(), DoctorAuthenticateActivity.class));
    }

    @Override
    public void onDismissed(int whichButton) {
    }
}
