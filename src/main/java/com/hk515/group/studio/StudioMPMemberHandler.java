/*
 * Handles the member-list reply, message 1001. On success it replaces the fragment's doctors field
 * with the payload, and asks the fragment to sort and show the members only when there is at least
 * one. An empty or null reply therefore leaves the member view untouched. On failure it shows a
 * toast saying member data could not be loaded.
 */
package com.hk515.group.studio;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.ArrayList;

 class StudioMPMemberHandler extends Handler {

        final StudioMPMemberFragment fragment;
        StudioMPMemberHandler(StudioMPMemberFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (msg.arg1 == RequestHelper.SUCCESS) {
                        fragment.doctors = (ArrayList<DoctorInfo>) msg.obj;
                        if (fragment.doctors != null && fragment.doctors.size() > 0) {
                            fragment.sortAndShowMembers();
                        }
                    } else {
                        ToastUtils.showToast("获取成员数据失败");
                    }
                    break;
            }
        }


    }
