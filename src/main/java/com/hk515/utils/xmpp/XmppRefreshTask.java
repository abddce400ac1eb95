package com.hk515.utils.xmpp;

import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;

/**
 * Connects again after a failed ping or a lost connection: the old connection is closed and the
 * current user logs in anew. Runs on the service's executor, one at a time.
 */
class XmppRefreshTask implements Runnable {
    final XmppService service;

    XmppRefreshTask(XmppService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.reconnecting || !UserManager.getInstance().isLoggedIn()) {
            return;
        }
        service.reconnecting = true;
        try {
            if (XmppService.connection != null && XmppService.connection.isConnected()) {
                XmppService.connection.disconnect();
            }
        } catch (Exception e) {
            LogUtils.logException("xmpp", e);
        }
        XmppService.loggedIn = false;
        service.loginXmpp(UserManager.getInstance().getUser());
        service.reconnecting = false;
    }
}
