package com.hk515.xmpp;

import com.hk515.crypto.PasswordCipher;
import com.hk515.entity.User;

/**
 * 在 XmppService 的单线程池里登录聊天服务器，登录后监听网络变化以便断线重连。
 * 登录用本代存下的聊天账号：聊天 id 和服务器下发的包裹形式的密码（PasswordCipher 的格式，login 解开它）；
 * 现在的登录把密码按输入存下，所以这里把它包成那个形式。
 */
class LoginTask implements Runnable {
	private final XmppService service;
	private final User user;

	LoginTask(XmppService service, User user) {
		this.service = service;
		this.user = new User();
		this.user.setChatId(user.getChatId());
		this.user.setPassword(PasswordCipher.encrypt(user.getPassword()));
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
