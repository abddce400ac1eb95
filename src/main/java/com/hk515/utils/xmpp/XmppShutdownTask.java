package com.hk515.utils.xmpp;

import com.hk515.utils.LogUtils;

/** Closes the connection when the service ends; the rooms and the login state go with it. */
class XmppShutdownTask implements Runnable {
    final XmppService service;

    XmppShutdownTask(XmppService service) {
        this.service = service;
    }

    @Override
    public void run() {
        XmppService.loggedIn = false;
        XmppService.chatRooms = null;
        try {
            if (XmppService.connection != null && XmppService.connection.isConnected()) {
                XmppService.connection.disconnect();
            }
        } catch (Exception e) {
            LogUtils.logException("xmpp", e);
        }
        XmppService.connection = null;
    }
}
