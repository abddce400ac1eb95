/*
 * Handles the 401 login dialog. Confirming logs the user off, exits the application and opens
 * LoginActivity through the parent callback's context; dismissing does nothing.
 */
package com.hk515.utils;

import android.content.Intent;

import com.hk515.base.MApplication;
import com.hk515.base.login.LoginActivity;

class LoginRedirectListener implements DialogHelper.ChoiceCallback {
    final JsonResponseCallback parentCallback;

    LoginRedirectListener(JsonResponseCallback parentCallback) {
        this.parentCallback = parentCallback;
    }
    @Override
    public void onDismissed(int actionId) {
    }

    @Override
    public void onConfirmed(int actionId) {
        UserManager.getInstance().logoff();
        MApplication.exitApplication(parentCallback.contextRef.get());
        parentCallback.contextRef.get().startActivity(new Intent(parentCallback.contextRef.get(), LoginActivity.class)); 
    }
}
