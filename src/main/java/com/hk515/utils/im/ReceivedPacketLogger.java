/*
 * Logs the full XML of every packet it receives under the "xmpp" tag, prefixed with "--- ".
 */
package com.hk515.utils.im;

import com.hk515.utils.LogUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 收到数据监听器
 */
class ReceivedPacketLogger implements PacketListener {
    final ImService service;

    ReceivedPacketLogger(ImService service) {
        this.service = service;
    }

    public void processPacket(Packet packet) {
        LogUtils.logInfo("xmpp", "--- " + packet.toXML().toString());
    }
}
