/*
 * Opens the group's member list from the chat header, passing the open chat's static oppositeId
 * and oppositeName as the group's id and name.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;
import android.view.View;

/**
 * 群聊标题栏右边按钮：群成员（改群名后以 201 返回，请求码 200 重读标题）
 */
class HeaderClickListener implements View.OnClickListener {
    private final PrivateLetterChatActivity activity;

    HeaderClickListener(PrivateLetterChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GroupNumberListActivity.class);
        intent.putExtra("INTENT_KEY_GROUP_ID", PrivateLetterChatActivity.oppositeId);
        intent.putExtra("INTENT_KEY_GROUP_NAME", PrivateLetterChatActivity.oppositeName);
        // Started for a result, so the chat activity's onActivityResult receives request code 200
        // when the member list closes.
        activity.startActivityForResult(intent, 200);
    }
}
