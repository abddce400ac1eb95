/*
 * Request task for the experience-account login: getApiPath builds a POST to
 * DoctorUser/GetExperienceUser with no parameters, and LoginActivity subscribes to its request()
 * observable.
 */
package com.hk515.base.login;

import android.app.Activity;

import com.hk515.utils.rxtest.RequestHelper;
import com.hk515.utils.rxtest.RequestTask;

class ExperienceUserTask extends RequestTask {
  final LoginActivity activity;

  ExperienceUserTask(LoginActivity activity, Activity ac) {
    super(ac);

    this.activity = activity;
  }

  @Override
  public String getApiPath() {
    return RequestHelper.postApi("DoctorUser/GetExperienceUser", null);
  }
}
