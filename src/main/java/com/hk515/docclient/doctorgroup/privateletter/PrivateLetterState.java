/*
 * Configures ChatSessionPage for private letters. It lists sessions of module type 2, opens
 * PrivateLetterChatActivity with the tapped session's chat type and opposite party, and adds a
 * sender prefix to group rows.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.content.Intent;

import com.hk515.base.ChatSessionPage;
import com.hk515.entity.XmppCommonListMessage;

/**
 * 私信页的第一页：私信和私信群的会话列表（本地 chat_list，moduleType 2），新消息到达时刷新；
 * 显示时 isActive 为 true，XmppService 此时不删除已不在书签里的群会话
 */
public class PrivateLetterState extends ChatSessionPage {
    /**
     * Static, so one flag covers every instance. It is set before super.onResume and cleared after
     * super.onPause, so this page's own resume and pause work sees it true.
     */
    public static boolean isActive = false;

    @Override
    protected int moduleType() {
        return 2;
    }

    @Override
    protected Intent sessionIntent(XmppCommonListMessage session) {
        Intent intent = new Intent(getActivity(), PrivateLetterChatActivity.class);
        intent.putExtra("INTENT_KEY_CHAT_TYPE", session.getChatType());
        intent.putExtra("INTENT_KEY_OPPOSITE_ID", session.getOppositeId());
        intent.putExtra("INTENT_KEY_OPPOSITE_NAME", session.getOppositeName());
        intent.putExtra("INTENT_KEY_OPPOSITE_AVATAR_URL", session.getOppositeAvatarUrl());
        return intent;
    }

    /** A group session's line names its sender. */
    @Override
    protected String rowText(XmppCommonListMessage session) {
        String text = super.rowText(session);
        // The prefix needs both a sender name and non-empty text, e.g. sender "S" with "hi" gives
        // "S：hi"; otherwise the base text is returned unchanged.
        if (session.getChatType() == 2 && session.getFromUserName() != null && session.getFromUserName().length() > 0
                && text != null && text.length() > 0) {
            text = session.getFromUserName() + "：" + text;
        }
        return text;
    }

    @Override
    public void onResume() {
        isActive = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }
}
