/*
 * Closes the shared XMPP connection held in ImService.connection if it is open, and logs the
 * outcome.
 */
package com.hk515.utils.im;

import com.hk515.utils.LogUtils;

import org.jivesoftware.smack.SmackException;

/**
 * 断开连接任务
 */
class DisconnectTask implements Runnable {
    final ImService service;

    DisconnectTask(ImService service) {
        this.service = service;
    }

    public void run() {
        if (ImService.connection == null) {
            return;
        }
        if (ImService.connection.isConnected()) {
            try {
                ImService.connection.disconnect();
                LogUtils.logInfo("xmpp", "xmpp Disconnected !");
            } catch (SmackException.NotConnectedException e) {
                LogUtils.logException("xmpp disconnected error ", e);
            } finally {
                // Clearing the field in finally drops the reference even when disconnect throws; a
                // connection that is not connected is left in the field.
                ImService.connection = null;
            }
        }
    }
}
