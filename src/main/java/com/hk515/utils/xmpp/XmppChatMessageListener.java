package com.hk515.utils.xmpp;

import com.hk515.utils.im.ImMessageDispatcher;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/** Chat and group chat messages received go to utils.im's dispatcher (stored, shown, notified). */
class XmppChatMessageListener implements PacketListener {

    @Override
    public void processPacket(Packet packet) {
        ImMessageDispatcher.getInstance().onMessageReceived((Message) packet);
    }
}
