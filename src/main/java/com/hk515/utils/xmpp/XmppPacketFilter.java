package com.hk515.utils.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/** Packets received that the debug log shows: all but pings. */
class XmppPacketFilter implements PacketFilter {
    final XmppService service;

    XmppPacketFilter(XmppService service) {
        this.service = service;
    }

    @Override
    public boolean accept(Packet packet) {
        return !packet.toXML().toString().contains("<ping");
    }
}
