/*
 * An IQ stanza whose only child is an XMPP ping, used as a heartbeat.
 */
package com.hk515.utils.im;

import org.jivesoftware.smack.packet.IQ;

/**
 * 自定义 ping 实现心跳包
 */

public class ImHeartBeat extends IQ {

    @Override
    public CharSequence getChildElementXML() {
        return "<ping xmlns='urn:xmpp:ping'/>";
    }
}
