/*
 * Receives Smack ping-failure callbacks for the service it holds; the callback body is empty, so a
 * failed ping triggers no action here.
 */
package com.hk515.utils.im;

import org.jivesoftware.smackx.ping.PingFailedListener;

class PingFailedHandler implements PingFailedListener {
    final ImService service;

    PingFailedHandler(ImService imService) {
        super();
        service = imService;
    }

    @Override
    public void pingFailed() {
    }
}
