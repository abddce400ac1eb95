/*
 * Makes one manual reconnect attempt when none is marked in progress and the service is not logged
 * in. It disconnects, connects, marks the service logged in and calls submitInitTask, using the
 * connecting flag it shares with ImConnectionListener.
 */
package com.hk515.utils.im;

import com.hk515.utils.LogUtils;

/**
 * 重连任务
 */
final class ReconnectTask implements Runnable {
    public void run() {
        if (!ImService.connecting) {
            // 标记正在重连
            LogUtils.logInfo("xmpp", "try to reconnecting");
            ImService.connecting = true;

            try {
                if (!ImService.loggedIn) {
                    try {
                        // Errors from the disconnect are ignored so that the connect below is
                        // still tried.
                        ImService.connection.disconnect();
                    } catch (Exception e) {
                    }

                    ImService.connection.connect();
                    // 标记已连接
                    LogUtils.logInfo("xmpp", "xmpp con reconnected");
                    ImService.loggedIn = true;

                    // 提交初始化任务
                    ImService.submitInitTask();
                }
            } catch (Exception e) {
                // Failures are only logged, and the flag below is reset in every case so a later
                // run can try again.
                LogUtils.logException(e);
            }

            // 标记重连完成
            ImService.connecting = false;
        }
    }
}
