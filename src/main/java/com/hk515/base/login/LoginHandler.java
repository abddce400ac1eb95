/*
 * Handler registered through setHandler on the login screen; handleMessage reads the message code
 * but takes no action for any value.
 */
package com.hk515.base.login;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
  final LoginActivity activity;

  LoginHandler(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    int what = msg.what;
  }
}
