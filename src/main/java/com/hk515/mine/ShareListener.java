/*
 * Fills the share title and text for the chosen target. The two btn_share_weixin buttons get a
 * fixed recommendation title and a one-line summary. The doctor-friends button gets a card title
 * built from the name and a multi-line summary ending with an add-friend note. Any other id leaves
 * shareInfo unchanged.
 */
package com.hk515.mine;

import com.hk515.docclient.R;
import com.hk515.entity.ShareInfo;
import com.hk515.view.SharePopupWindow;

class ShareListener implements SharePopupWindow.ShareCallback {

    private final DoctorPageActivity activity;

    ShareListener(DoctorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlatformSelected(int id, ShareInfo shareInfo) {
        switch (id) {
            case R.id.btn_share_weixin_friends:
            case R.id.btn_share_weixin_friends_group:
                shareInfo.setTitle("给你推荐一位好医生");
                // Name, department, title and hospital are joined by single spaces. For example,
                // the fields A, B, C and D give "A B C D".
                shareInfo.setContent(activity.doctorInfo.name
                        + " " + activity.doctorInfo.department
                        + " " + activity.doctorInfo.professional
                        + " " + activity.doctorInfo.hospital);
                break;
            case R.id.btn_share_doctor_friends:
                shareInfo.setTitle(activity.doctorInfo.name + "的医客名片");
                // Name, department and title are joined by two spaces, then the hospital and the
                // fixed note follow on their own lines. For example: "A  B  C\nD\n" followed by
                // the note.
                shareInfo.setContent(activity.doctorInfo.name + "  "
                        + activity.doctorInfo.department + "  "
                        + activity.doctorInfo.professional + "\n"
                        + activity.doctorInfo.hospital + "\n"
                        + "加好友后才方便联系哦");
                break;
        }
    }
}
