package com.hk515.utils.xmpp;

import org.jivesoftware.smackx.ping.PingFailedListener;

/** A ping the server didn't answer: the service connects again. */
class XmppPingFailedListener implements PingFailedListener {
    final XmppService service;

    XmppPingFailedListener(XmppService service) {
        this.service = service;
    }

    @Override
    public void pingFailed() {
        service.refreshInBackground();
    }
}
