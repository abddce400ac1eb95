package com.hk515.utils.xmpp;

/** State of the older chat layer's session. */
class ChatSession {
    /** When XmppService last logged in (System.currentTimeMillis()). */
    static long lastLoginTime = 0;
}
