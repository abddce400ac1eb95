/*
 * Drives the phone contact screen from two messages. Message 5 reports the reading of device
 * contacts into refreshDoctors; if contacts were found it starts the server request, otherwise it
 * shows a message. Message 0 carries that request's result. The result replaces contactDoctors, is
 * merged with any contacts the server did not return, and is shown through a new AddDoctorAdapter.
 * On failure a toast appears if a list is already on screen, otherwise a load error page. Each
 * successful result marks cacheDirty.
 */
package com.hk515.group;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.DoctorInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.Collection;

class PhoneContactHandler extends Handler
{

    final PhoneContactActivity activity;

    PhoneContactHandler(PhoneContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                //请求结果
                activity.refreshLayout.setRefreshing(false);
                if (msg.arg1 == RequestHelper.SUCCESS)
                {
                    if (msg.obj != null)
                    {
                        //请求成功
                        activity.cacheDirty = true;
                        // Clearing before addAll replaces the earlier server list rather than
                        // appending to it.
                        activity.contactDoctors.clear();
                        activity.contactDoctors.addAll((Collection<? extends DoctorInfo>) msg.obj);
                        //在已注册名单中没有发现的内容，填充进去
                        for (DoctorInfo doctor : activity.refreshDoctors)
                        {
                            boolean find = false;
                            for (DoctorInfo temp : activity.contactDoctors)
                            {
                                if (doctor.getPhoneNumber().equals(temp.getPhoneNumber()))
                                {
                                    find = true;
                                }
                            }
                            if (!find)
                            {
                                activity.contactDoctors.add(doctor);
                            }
                        }
                        // A new adapter is made on each success instead of notifying the old one.
                        activity.adapter = new AddDoctorAdapter(activity, activity.contactDoctors, false);
                        activity.listView.setAdapter(activity.adapter);
                        RequestHelper.dismissLoadingForLoadLayout(activity);
                    }
                    else
                    {
                        activity.cacheDirty = true;
                        activity.contactDoctors.clear();
                        // The adapter may not exist yet if no list was ever shown.
                        if (activity.adapter != null)
                        {
                            activity.adapter.notifyDataSetChanged();
                        }
                        RequestHelper.showNoData(activity);
                    }
                }
                else
                {
                    //请求失败,如果曾经获取到了内容，就直接提示，否则显示加载失败界面
                    if (activity.contactDoctors.size() > 0)
                    {
                        ToastUtils.showToast(msg.obj.toString());
                    }
                    else
                    {
                        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                    }
                }
                break;
            case 5:
                if (msg.arg1 == RequestHelper.SUCCESS)
                {
                    // An empty contact read ends here, without any server request.
                    if (activity.refreshDoctors.size() > 0)
                    {
                        activity.requestData();
                    }
                    else
                    {
                        RequestHelper.showMessageForLoadLayout(activity, "没有找到手机联系人");
                    }
                }
                else
                {
                    RequestHelper.showMessageForLoadLayout(activity, "获取通讯录失败");
                    ToastUtils.showToast("请检查是否开启获取手机联系人权限");
                }
                break;
        }
    }
}
