package com.hk515.xmpp;

import android.content.Context;

import com.hk515.utils.DateUtils;

import java.util.Date;

/**
 * 服务销毁时：记下退出时间（下次登录时同步这之后的群消息），断开连接，清空已加入的群
 */
class DestroyTask implements Runnable {
	private final XmppService service;

	DestroyTask(XmppService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.loggedIn) {
			service.getSharedPreferences("QUIT_TIME", Context.MODE_PRIVATE).edit()
					.putString(service.userId, DateUtils.dateTimeFormat.format(new Date())).commit();
		}
		try {
			if (XmppService.connection != null && XmppService.connection.isConnected()) {
				XmppService.connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		XmppService.roomInfos.clear();
		service.loggedIn = false;
	}
}
