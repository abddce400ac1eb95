package com.hk515.base;

import android.content.Intent;
import android.view.View;

import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.utils.UserManager;

/**
 * The top bar's back and cancel buttons close the screen; the experience banner logs the
 * experience user off and opens the login screen.
 */
class ActivityClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ActivityClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
            case R.id.top_cancel:
                activity.finish();
                break;
            case R.id.rl_experience:
                UserManager.getInstance().logoff();
                MApplication.finishAllActivities();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                break;
            default:
                break;
        }
    }
}
