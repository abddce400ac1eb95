package com.hk515.utils.xmpp;

import com.hk515.utils.LogUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/** Debug builds: logs each packet sent (XmppSendingFilter leaves out pings). */
class ChatStateManager implements PacketListener {
    final XmppService service;

    ChatStateManager(XmppService service) {
        this.service = service;
    }

    @Override
    public void processPacket(Packet packet) {
        LogUtils.logInfo("xmpp", "--- packet sending --- " + packet.toXML());
    }
}
