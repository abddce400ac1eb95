/*
 * Logs the XML of each outgoing packet under the "xmpp" tag, with a "packet sending" prefix that
 * sets it apart from received packets.
 */
package com.hk515.utils.im;

import com.hk515.utils.LogUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 发送的数据 Logger
 */
class SentPacketLogger implements PacketListener {
    final ImService service;

    SentPacketLogger(ImService service) {
        this.service = service;
    }

    public void processPacket(Packet packet) {
        LogUtils.logInfo("xmpp", "--- packet sending --- " + packet.toXML());
    }
}
