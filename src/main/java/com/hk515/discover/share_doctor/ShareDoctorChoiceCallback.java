/*
 * Turns the doctor or group picked in ShareDoctorOrChatRoomActivity into a Conversation and sends
 * the activity's shareInfo to it through ShareRecentlyDoctorActivity.shareToConversation. How the
 * Conversation is built depends on info.getShareObject(): 1 gives a one-to-one chat plus a locally
 * saved Vcard, and 2 to 4 give the same room-style conversation. If info or shareInfo is missing,
 * the user gets the failure toast and nothing is sent.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.Conversation;
import com.hk515.entity.ShareFriendInfo;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;

class ShareDoctorChoiceCallback implements DialogHelper.ChoiceCallback {
    final ShareDoctorOrChatRoomActivity activity;
    final ShareFriendInfo info;

    ShareDoctorChoiceCallback(ShareDoctorOrChatRoomActivity activity, ShareFriendInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onConfirmed(int tag) {
        if (info != null && activity.shareInfo != null) {
            Conversation conversation = null;
            // getUser() must return a user, because its id is read in each of the cases below.
            User user = UserManager.getInstance().getUser();
            switch (info.getShareObject()) {
                case 1: {
                    conversation = new Conversation(user.getId(), info.getId(), "", "", "");
                    conversation.setOppositeChatId(info.getShareChatId());
                    conversation.setOppositeRole(1);
                    //保存vcard
                    Vcard vcard = new Vcard(user.getId(), info.getId(), info.getShareChatId(), info.getName(), info.getPhotoUrl(), 0, info.getSex(), 1, "");
                    // The Vcard is saved before the share is sent, so it is stored whatever the
                    // send outcome.
                    VcardDao.save(vcard);
                }
                break;
                case 2: {
                    // Cases 2, 3 and 4 pass identical arguments: info.getId() fills two argument
                    // positions, and the room role comes from info.
                    conversation = new Conversation(user.getId(), info.getId(), info.getId(), info.getName(), info.getPhotoUrl(), 0,
                            "", "", 0, "", "", info.getRoomRole(), 1
                    );
                }
                break;
                case 3: {
                    conversation = new Conversation(user.getId(), info.getId(), info.getId(), info.getName(), info.getPhotoUrl(), 0,
                            "", "", 0, "", "", info.getRoomRole(), 1
                    );
                }
                break;
                case 4: {
                    conversation = new Conversation(user.getId(), info.getId(), info.getId(), info.getName(), info.getPhotoUrl(), 0,
                            "", "", 0, "", "", info.getRoomRole(), 1
                    );
                }
                break;
            }
            // Any other share object leaves conversation null, which shareToConversation answers
            // with the same failure toast.
            ShareRecentlyDoctorActivity.shareToConversation(conversation, activity.shareInfo, activity);

        } else {
            ToastUtils.showToast("抱歉，分享失败了");
        }
    }

    @Override
    public void onDismissed(int tag) {
    }
}
