/*
 * Does periodic IM upkeep each time an intent is handled. Every run queues a reconnect if
 * ImService's shared connection exists but is neither logged in nor connecting. Every third run
 * also saves room history while the app is in the background and pings the XMPP service. A failed
 * ping clears login state and queues a reconnect through ImService.
 */
package com.hk515.utils.im;

import android.app.IntentService;
import android.content.Intent;

import com.hk515.base.MApplication;
import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.utils.LogUtils;

/**
 * 处理 im 定时任务：xmpp 重连、心跳检测
 */
public class AlarmService extends IntentService {

    /**
     * Static, so the count survives each IntentService instance: runs 3, 6 and 9 take the
     * room-and-ping branch.
     */
    private static long tickCount = 0;
    public static int heartbeatInterval = 3;

    public AlarmService() {
        super("im_alarm");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.logInfo("im alarm");
        tickCount++;
        //这里多次启用线程进行重连
        reconnectIfNeeded();
        if (tickCount % 3 == 0) {
            refreshRooms();
            sendHeartbeat();
        }
    }

    private void reconnectIfNeeded() {
        if (ImService.connection != null) {
            if (!ImService.loggedIn && !ImService.connecting) {
                ImService.submitReconnectTask();
            }
        }
    }

    private void sendHeartbeat() {
        if (ImService.connection != null) {
            if (ImService.connection.isConnected() && ImService.connection.isAuthenticated() && ImService.loggedIn) {
                ImHeartBeat alive = new ImHeartBeat();
                alive.setTo(getResources().getString(AppConfig.insideRequestUrl ? R.string.xmpp_service_name_debug : R.string.xmpp_service_name_release));
                try {
                    ImService.connection.createPacketCollectorAndSend(alive).nextResultOrThrow();
                } catch (Exception e) {
                    ImService.resetAndReconnect();
                }
            }
        }
    }

    private void refreshRooms() {
        if (!MApplication.isInForeground && ImService.connection != null && ImService.loggedIn) {
            ImService.syncRooms();
        }
    }

}
