/*
 * Reacts to Smack connection events by updating ImService's static loggedIn and connecting flags,
 * which ReconnectTask and the send paths read. A close on error marks the service logged out and
 * calls ImService.syncRooms. A successful automatic reconnect clears connecting, marks the service
 * logged in and calls submitInitTask; the other events do nothing.
 */
package com.hk515.utils.im;

import com.hk515.utils.LogUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 连接状态监听
 */
class ImConnectionListener implements ConnectionListener {
    final ImService service;

    ImConnectionListener(ImService service) {
        this.service = service;
    }

    public void connected(XMPPConnection connection) {
    }

    public void authenticated(XMPPConnection connection) {
    }

    public void connectionClosed() {
    }

    public void connectionClosedOnError(Exception e) {
        LogUtils.logInfo("xmpp", "connection Closed On Error , " + e.getCause());
        ImService.loggedIn = false;
        ImService.syncRooms();
    }

    public void reconnectingIn(int i) {
        LogUtils.logInfo("xmpp", "reconnectingIn");
        // While connecting is set, ReconnectTask skips its own attempt.
        ImService.connecting = true;
    }

    public void reconnectionSuccessful() {
        LogUtils.logInfo("xmpp", "reconnection Successful");

        // 标记已重连
        ImService.connecting = false;
        ImService.loggedIn = true;

        // 提交初始化任务
        ImService.submitInitTask();
    }

    public void reconnectionFailed(Exception e) {
    }

}
