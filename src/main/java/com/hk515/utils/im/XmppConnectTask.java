/*
 * Keeps trying to connect and log in to XMPP every five seconds until the service stops retrying,
 * the connection is gone or a login succeeds. Each pass connects only when there is a network and
 * the socket is not yet connected, and then tries to log in with the current user.
 */
package com.hk515.utils.im;

import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

class XmppConnectTask implements Runnable {
    final ImService service;

    XmppConnectTask(ImService imService) {
        super();
        service = imService;
    }

    @Override
    public void run() {
        // All three conditions are checked again on each pass, so clearing retrying or a
        // successful login ends the loop after the current sleep.
        while (service.retrying && ImService.connection != null && !ImService.loggedIn) {
            LogUtils.logInfo("xmpp", "try to first connect and Login");
            if (!RequestHelper.isOffLine(service)) {
                if (!ImService.connection.isConnected()) {
                    try {
                        // A failed connect is only logged; the login below is still tried on the
                        // same pass.
                        ImService.connection.connect();
                    } catch (Exception e) {
                        LogUtils.logError(
                                "try to first connect to xmpp failed");
                    }
                }
                service.login(UserManager.getInstance().getUser());
            } else {
                LogUtils.logError(
                        "xmpp",
                        "try to first connect and Login failed because there is no network");
            }
            try {
                // An interrupted sleep is ignored and the loop goes on.
                Thread.sleep(5 * 1000);
            } catch (Exception e2) {
            }
        }
    }
}
