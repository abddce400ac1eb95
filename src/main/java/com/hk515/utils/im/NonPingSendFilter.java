/*
 * Applies the same test to outgoing packets: a packet passes only when its XML has no "<ping"
 * substring, which keeps ping traffic out of send-side listeners.
 */
package com.hk515.utils.im;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * 过滤掉发送的 ping 包
 */
class NonPingSendFilter implements PacketFilter {
    final ImService service;

    NonPingSendFilter(ImService service) {
        this.service = service;
    }

    public boolean accept(Packet packet) {
        String str = packet.toXML().toString();
        return !str.contains("<ping");
    }
}
