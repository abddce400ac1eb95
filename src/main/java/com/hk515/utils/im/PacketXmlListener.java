/*
 * Takes each packet let through by its filter, pulls the invitation reason from the raw XML with
 * XmlReasonParser, and hands that reason to ImMessageDispatcher.onRoomInvitation.
 */
package com.hk515.utils.im;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 邀请消息_监听
 */
class PacketXmlListener implements PacketListener {
    final ImService service;

    PacketXmlListener(ImService service) {
        this.service = service;
    }

    public void processPacket(Packet packet) {
        String xml = packet.toXML().toString();
        String reason = XmlReasonParser.parseReason(xml);
        ImMessageDispatcher.getInstance().onRoomInvitation(reason);
    }
}
