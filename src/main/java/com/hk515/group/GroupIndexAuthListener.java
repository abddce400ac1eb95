/*
 * Confirming the dialog opens the doctor authentication screen from the fragment; dismissing does
 * nothing.
 */
package com.hk515.group;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class GroupIndexAuthListener implements DialogHelper.ChoiceCallback{

    final GroupIndexFragment fragment;

    GroupIndexAuthListener(GroupIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmed(int which) {
        // getActivity must be non-null here, so the fragment has to be attached when the dialog is
        // confirmed.
        Intent intent = new Intent(this.fragment.getActivity(), DoctorAuthenticateActivity.class);
        this.fragment.startActivity(intent);
    }

    @Override
    public void onDismissed(int which) {

    }
}
