package com.hk515.base;

import android.content.Intent;
import android.view.View;

import com.hk515.base.login.LoginActivity;
import com.hk515.utils.UserManager;

/**
 * The experience banner of a page: logs the experience user off and opens the login screen.
 */
class FragmentLogoutListener implements View.OnClickListener {
    final BaseFragment fragment;

    FragmentLogoutListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        UserManager.getInstance().logoff();
        MApplication.finishAllActivities();
        fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
    }
}
