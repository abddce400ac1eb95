/*
 * Builds a JSON REST client on one of two base URLs taken from the app's string resources, and
 * attaches the stored user's login name and password to the HTTP client when a user is stored.
 */
package com.hk515.http;

import com.hk515.base.MApplication;
import com.hk515.common.JSONRestClient;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.R;
import com.hk515.entity.UserLogin;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

public class HKRestClient extends JSONRestClient {

	public HKRestClient() {
		super(MApplication.getAppContext().getString(R.string.gena_doctor_api_url));
		setCredentials();
	}

	public HKRestClient(String url) {
		super(MApplication.getAppContext().getString(R.string.gena_document_api_url));
		setCredentials();
	}

	/**
	 * Runs after the superclass constructor, so httpClient already exists; with no stored user
	 * nothing is set and requests go without credentials, and ANY_HOST/ANY_PORT offer them to any
	 * host that challenges.
	 */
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
