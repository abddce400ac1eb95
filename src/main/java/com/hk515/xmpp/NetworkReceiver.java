package com.hk515.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hk515.util.TimeSync;

/**
 * 网络恢复时重新连接、登录并重新加入群；系统时间被修改时重新计算与服务器的时间差
 */
class NetworkReceiver extends BroadcastReceiver {
	private final XmppService service;

	NetworkReceiver(XmppService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
			XmppService.executor.execute(new Runnable() {
				@Override
				public void run() {
					XmppService.syncTime = TimeSync.getTimeOffset();
				}
			});
			return;
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return;
		}
		XmppService.executor.execute(new Runnable() {
			@Override
			public void run() {
				if (XmppService.connection == null) {
					return;
				}
				try {
					if (!XmppService.connection.isConnected()) {
						// 断线后 XMPPTCPConnection 重新连接时会用上次的帐号重新登录
						XmppService.connection.connect();
						service.rejoinRooms();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
