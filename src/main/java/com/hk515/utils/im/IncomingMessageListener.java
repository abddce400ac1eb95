/*
 * Forwards each received packet to ImMessageDispatcher.onMessageReceived after casting it to
 * Message, so a non-message packet throws ClassCastException.
 */
package com.hk515.utils.im;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 接收消息监听
 */
final class IncomingMessageListener implements PacketListener {
    public void processPacket(Packet packet) {
        ImMessageDispatcher.getInstance().onMessageReceived((Message) packet);
    }
}
