package com.hk515.xmpp;

import com.hk515.entity.User;

/**
 * 在 XmppService 的单线程池里登录聊天服务器，登录后监听网络变化以便断线重连
 */
class LoginTask implements Runnable {
	private final XmppService service;
	private final User user;

	LoginTask(XmppService service, User user) {
		this.service = service;
		this.user = user;
	}

	@Override
	public void run() {
		// 已登录时（服务再次被启动）不重复登录
		if (service.loggedIn && XmppService.connection != null && XmppService.connection.isAuthenticated()) {
			return;
		}
		service.login(user);
		service.registerNetworkReceiver();
	}
}
