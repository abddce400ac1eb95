/*
 * Joins a group chat room whenever an invitation arrives, using the invitation's password.
 */
package com.hk515.utils.xmpp;

import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/** An invitation to a group chat: the user joins the room, his id as nickname. */
class XmppInvitationListener implements InvitationListener {
    final XmppService service;

    XmppInvitationListener(XmppService service) {
        this.service = service;
    }

    @Override
    public void invitationReceived(XMPPConnection conn, String room, String inviter, String reason, String password, Message message) {
        // Invitations that arrive while no user is logged in are ignored.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        try {
            new MultiUserChat(conn, room).join(UserManager.getInstance().getUser().getId(), password);
        } catch (Exception e) {
            LogUtils.logException("join room exception", e);
        }
    }
}
