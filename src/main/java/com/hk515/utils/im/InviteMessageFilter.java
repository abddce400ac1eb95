package com.hk515.utils.im;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 邀请消息_过滤器
 */
class InviteMessageFilter implements PacketFilter {
    final ImService service;

    InviteMessageFilter(ImService service) {
        this.service = service;
    }

    public boolean accept(Packet packet) {
        // This is a plain substring match: any message whose XML contains "invite" anywhere, body
        // included, is accepted.
        return (packet instanceof Message) && (packet.toXML().toString().contains("invite"));
    }
}
