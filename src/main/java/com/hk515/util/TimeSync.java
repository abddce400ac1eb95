/*
 * Gives the chat server's clock minus this device's, in seconds, from one blocking time query.
 */
package com.hk515.util;

import com.hk515.xmpp.XmppService;

import org.jivesoftware.smackx.time.packet.Time;

/**
 * 与聊天服务器的时间差：向服务器要它的时间（XEP-0202）
 */
public class TimeSync {

	/**
	 * 服务器时间减本机时间，秒；问不到时为 0
	 */
	public static double getTimeOffset() {
		try {
			Time request = new Time();
			request.setTo(XmppService.connection.getServiceName());
			// Waits for the reply; a timeout, an error reply or a missing connection all land in
			// the catch.
			Time reply = (Time) XmppService.connection.createPacketCollectorAndSend(request).nextResultOrThrow();
			return (reply.getTime().getTime() - System.currentTimeMillis()) / 1000.0;
		} catch (Exception e) {
			return 0;
		}
	}
}
