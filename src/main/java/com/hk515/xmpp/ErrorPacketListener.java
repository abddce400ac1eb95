package com.hk515.xmpp;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 错误消息：记录日志
 */
class ErrorPacketListener implements PacketListener {
	private final XmppService service;

	ErrorPacketListener(XmppService service) {
		this.service = service;
	}

	@Override
	public void processPacket(Packet packet) {
		Log.i("XmppService", "error packet for " + service.userId + ": " + packet.toXML());
	}
}
