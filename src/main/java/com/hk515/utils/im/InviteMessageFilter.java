package com.hk515.utils.im;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 邀请消息_过滤器
 */
class InviteMessageFilter implements PacketFilter {
    final ImService service;

    InviteMessageFilter(ImService service) {
        this.service = service;
    }

    public boolean accept(Packet packet) {
        // Only messages whose MUC user extension carries an invite element are accepted; the body is
        // not inspected.
        if (!(packet instanceof Message)) {
            return false;
        }
        PacketExtension ext = packet.getExtension("x", "http://jabber.org/protocol/muc#user");
        return ext != null && ext.toXML().toString().contains("<invite");
    }
}
