package com.hk515.http;

import com.hk515.common.JSONRestClient;
import com.hk515.common.PropertiesManage;
import com.hk515.entity.UserLogin;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

public class HKRestClient extends JSONRestClient {

	public HKRestClient() {
		super("http://doctorapi.example/");
		setCredentials();
	}

	public HKRestClient(String url) {
		super("http://documentapi.example/");
		setCredentials();
	}

	protected void setCredentials() {
		PropertiesManage manage = new PropertiesManage();
		UserLogin infoLogin = manage.GetUser();
		if (infoLogin != null) {
			CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
			credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY_HOST,
					AuthScope.ANY_PORT), new UsernamePasswordCredentials(
					infoLogin.getLoginName(), infoLogin.getPassword()));
			httpClient.setCredentialsProvider(credentialsProvider);
		}
	}

}
