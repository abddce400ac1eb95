/*
 * Click handler for the authentication prompt: it shows a two-button dialog with the no_auth
 * message and hands the user's choice to AuthPromptDialogCallback, which opens doctor
 * authentication on confirm.
 */
package com.hk515.discover;

import android.view.View;

import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;

/**
 * 需要认证提示按钮点击监听器
 */
class AuthPromptClickListener implements View.OnClickListener {
    final DiscoverDetailActivity activity;

    AuthPromptClickListener(DiscoverDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showActionDialog(activity, 0, activity.getResources().getString(R.string.no_auth), "下次再说",
                "马上去认证", new AuthPromptDialogCallback(this));
    }
}
