/*
 * Receives the friend-list reply for the add-members screen on the main thread, then filters,
 * sorts and shows it. A message with what 0 and arg1 SUCCESS first copies the friends into the
 * activity's doctorList. It drops any friend whose id is in removeList, sets each entry's first
 * letter from its name, sorts the list and starts the activity's load thread. The adapter, the
 * search header and the extra header views are then attached, and the placeholder is shown only
 * when the list is empty. Any other arg1 shows the load-error layout.
 */
package com.hk515.group.group_chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;

import java.util.Collection;

class AddRoomMembersHandler extends Handler {
  final AddRoomMembersActivity activity;

  AddRoomMembersHandler(AddRoomMembersActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message message) {

    switch (message.what) {
    case 0:
      if (message.arg1 == RequestHelper.SUCCESS) {
        activity.doctorList.clear();
        if (message.obj != null) {
          activity.doctorList.addAll((Collection<? extends BaseFriendInfo>) message.obj);
          boolean hasInvitedMember = activity.removeList != null && activity.removeList.size() > 0;

          // Drop friends whose ids are in the remove list
          for (int i = activity.doctorList.size() - 1; i >= 0; i--) {
            // Walking from the end means remove(i) only shifts entries that were already visited.
            // For [a, b, c] with removeList [b]: i=2 keeps c, i=1 removes b, i=0 keeps a.
            BaseFriendInfo doctorInfo = activity.doctorList.get(i);
            doctorInfo.setFirstPinYin(AppUtils.getFirstLetter(doctorInfo.getName()));

            if (hasInvitedMember) {
              for (String item : activity.removeList) {
                if (item.equals(doctorInfo.getId())) {
                  activity.doctorList.remove(i);
                  break;
                }
              }
            }
          }

          AppUtils.sortFriends(activity.doctorList);
          activity.startLoadThread();
        }
        activity.adapter = activity.new MyAdapter(activity.doctorList);
        activity.listView.addHeaderView(activity.searchHeaderView);
        for (View view : activity.headerViews) {
          activity.listView.addHeaderView(view);
        }
        activity.listView.setAdapter(activity.adapter);

        if (activity.placeholderView != null) {
          activity.placeholderView.setVisibility(activity.doctorList.size() > 0 ? View.GONE
              : View.VISIBLE);
        }
        RequestHelper.dismissLoadingForLoadLayout(activity);
      } else {
        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
      }
      break;
    }

  }
}
