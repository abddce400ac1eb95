package com.hk515.utils.xmpp;

import com.hk515.utils.LogUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/** Debug builds: logs each packet received (XmppPacketFilter leaves out pings). */
class XmppPacketListener implements PacketListener {
    final XmppService service;

    XmppPacketListener(XmppService service) {
        this.service = service;
    }

    @Override
    public void processPacket(Packet packet) {
        LogUtils.logInfo("xmpp", "--- " + packet.toXML());
    }
}
