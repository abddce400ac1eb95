/*
 * Handles the answer to a choice dialog shown from the mine fragment. Choice 0 opens the doctor
 * authentication screen, with the fragment's host activity as context. Other choices and dismissal
 * do nothing.
 */
package com.hk515.mine;

import android.content.Intent;

import com.hk515.mine.personal_data.DoctorAuthenticateActivity;
import com.hk515.utils.DialogHelper;

class AuthenticateResultListener implements DialogHelper.ChoiceCallback {

    private final MineIndexFragment fragment;

    AuthenticateResultListener(MineIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmed(int which) {
        switch (which) {
            case 0:
                // getActivity() is used as the Intent context, so the fragment must still be
                // attached when the user confirms.
                Intent intent = new Intent(fragment.getActivity(), DoctorAuthenticateActivity.class);
                fragment.startActivity(intent);
                break;
        }
    }

    @Override
    public void onDismissed(int which) {
        switch (which) {
        }
    }
}
