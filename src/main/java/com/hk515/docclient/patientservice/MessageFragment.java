/*
 * Fits the shared chat session page to patient chats. It supplies module type 1 for the base page
 * and builds the intent that opens a chat with the tapped session's opposite party.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hk515.base.ChatSessionPage;
import com.hk515.entity.XmppCommonListMessage;

/**
 * 患者服务的「消息」页：与患者的会话（本地 chat_list，moduleType 1），新消息到达时刷新
 */
public class MessageFragment extends ChatSessionPage {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base page builds the view first, so emptyText already exists when its text is
        // replaced.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        emptyText.setText("暂无患者消息");
        return view;
    }

    @Override
    protected int moduleType() {
        return 1;
    }

    @Override
    protected Intent sessionIntent(XmppCommonListMessage session) {
        Intent intent = new Intent(getActivity(), PatientServiceChatActivity.class);
        // The session's opposite id, name, gender and city go in as extras. Unlike the patient
        // list page, no age is passed.
        intent.putExtra("INTENT_KEY_CHAT_WITH_USER_ID", session.getOppositeId());
        intent.putExtra("INTENT_KEY_CHAT_WITH_USER_NAME", session.getOppositeName());
        intent.putExtra("INTENT_KEY_CHAT_WITH_USER_SEX", session.getOppositeGender());
        intent.putExtra("INTENT_KEY_CHAT_WITH_USER_CITY", session.getOppositeCity());
        return intent;
    }
}
