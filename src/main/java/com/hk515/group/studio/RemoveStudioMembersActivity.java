/*
 * Adapts the room member removal screen to studios: members load from the studio id in the
 * EXTRA_DATA extra, each removal is confirmed in a dialog, and a successful result for message 186
 * updates the list before handing the removed doctor to a background sender.
 */
package com.hk515.group.studio;

import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.group_chat.RemoveRoomMembersActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.im.ImService;

import java.util.ArrayList;
import java.util.List;

public class RemoveStudioMembersActivity extends RemoveRoomMembersActivity {

    @Override
    protected void onMessage(Message msg) {
        // Message 186 carries the removal result; every other message goes to the parent's
        // handling.
        if (msg.what == 186) {
            RequestHelper.dismissPopLoading();
            if (msg.arg1 == RequestHelper.SUCCESS) {
                ToastUtils.showToast("移除成员成功");

                // Created lazily so the first removal has a list to add to.
                if (removedMembers == null) {
                    removedMembers = new ArrayList<>();
                }
                if (msg.obj != null) {
                    List<DoctorInfo> result = (List<DoctorInfo>) msg.obj;
                    if (result != null && result.size() > 0) {
                        // Only the first doctor in the result is processed.
                        DoctorInfo removed = result.get(0);
                        removedMembers.add(removed);

                        removed.setIsRemove(true);

                        adapter.notifyDataSetChanged();
                        // Once no items remain, the load layout shows a no-members notice.
                        if (items.size() == 0) {
                            RequestHelper.showMessageForLoadLayout(this, null, "没有可以移除的成员了",
                                    getResources().getDrawable(R.drawable.icon_load_no_data), null, false, false);
                        }

                        sendRemoveRequest(removed);
                    }
                }
            } else {
                ToastUtils.showToast("移除成员失败");
            }
        } else {
            super.onMessage(msg);
        }

    }

    @Override
    protected void fetchPage(int what, int page, int pageSize, Handler handler) {
        // Re-read on every page request; an empty or missing id sends no request.
        extraData = getIntent().getStringExtra("EXTRA_DATA");
        if (!StringUtils.isEmpty(extraData)) {
            WorkingGroupApi.requestStudioMembers(this, handler, what, extraData);
        }
    }


    @Override
    protected void showRemoveDialog(final DoctorInfo doctorInfo) {
        DialogHelper.showCancelConfirm(this, 0,
                "您确定要移除工作室成员" + doctorInfo.getName() + "？",
                new KickMemberListener(this, doctorInfo));
    }

    @Override
    protected void sendRemoveRequest(final DoctorInfo doctorInfo) {
        // Hands the doctor to KickMessageSender, run through ImService.executor.
        ImService.executor.execute(new KickMessageSender(this, doctorInfo));
    }
}
