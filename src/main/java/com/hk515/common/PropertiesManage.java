/*
 * Keeps the signed-in user's profile in a private properties file named doc.cfg and a separate set
 * of remembered sign-in values in the "docyy" shared preferences. Save writes the file from a
 * server JSON object, GetUser reads it back into a UserLogin, IsLogin treats the file's existence
 * as being signed in, and logoff deletes it. SaveConfig and RemoveConfig write the preferences,
 * and AutoLogin, getLoginName and getPwd read them back with "" as the default. Every method
 * reaches storage through BaseActivity.getCurrentActivity(), so a current activity must exist when
 * any of them runs.
 */
package com.hk515.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.hk515.docclient.BaseActivity;
import com.hk515.entity.UserLogin;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertiesManage {

	/**
	 * Returns null when the file is missing or any read step throws; a key absent from the file
	 * leaves that field null, because Properties.getProperty returns null for unknown keys.
	 */
	public UserLogin GetUser() {
		String filename = "doc.cfg";
		Properties properties = new Properties();
		UserLogin userLogin = null;
		FileInputStream inStream = null;
		try {
			inStream = BaseActivity.getCurrentActivity()
					.openFileInput(filename);
			properties.load(inStream);
			// The UserLogin is created only after load succeeds, and the catch resets it to null,
			// so a half-filled object is never returned.
			userLogin = new UserLogin();
			userLogin.setLoginName(properties.getProperty("LoginName"));
			userLogin.setPassword(properties.getProperty("Password"));
			userLogin.setIsExperienceState(properties.getProperty("IsExperienceState"));
			userLogin.setLoginState(properties.getProperty("LoginState"));
			userLogin.setDoctorName(properties.getProperty("DoctorName"));
			userLogin.setUserType(properties.getProperty("UserType"));
			userLogin.setId(properties.getProperty("UserID"));
			userLogin.setPhone(properties.getProperty("Phone"));
			userLogin.setQualificationPic(properties.getProperty("QualificationPic"));
			userLogin.setPasswordDecrypt(properties.getProperty("PasswordDecrypt"));
			userLogin.setLiteraturePassword(properties.getProperty("LiteraturePassword"));
			userLogin.setMinPicPath(properties.getProperty("MinPicPath"));
		} catch (Exception e) {
			userLogin = null;
		} finally {
			closeQuietly(inStream);
		}
		return userLogin;

	}

	/**
	 * Phone, PasswordDecrypt and LiteraturePassword pass through Encryption.getDecode before
	 * storage, and the other fields are stored as received. JSONObject.getString throws
	 * JSONException for any missing key, and that happens before the file is opened, so an
	 * incomplete object leaves the existing file untouched.
	 */
	public boolean Save(JSONObject userdata) throws JSONException {
		String filename = "doc.cfg";
		Properties properties = new Properties();
		String PasswordDecrypt = Encryption.getDecode(userdata
				.getString("PasswordDecrypt"));
		String Phone = Encryption.getDecode(userdata.getString("Phone"));
		String literaturepassword = Encryption.getDecode(userdata.getString("LiteraturePassword"));
		properties.put("LoginName", userdata.getString("LoginName"));
		properties.put("Password", userdata.getString("Password"));
		properties.put("UserType", userdata.getString("UserType"));
		properties.put("UserID", userdata.getString("UserID"));
		properties.put("DoctorName", userdata.getString("DoctorName"));
		properties.put("IsExperienceState", userdata.getString("IsExperienceState"));
		properties.put("LoginState", userdata.getString("LoginState"));
		properties.put("Phone", Phone);
		properties.put("QualificationPic", userdata
				.getString("QualificationPic"));
		properties.put("LiteraturePassword", literaturepassword);
		properties.put("PasswordDecrypt", PasswordDecrypt);
		properties.put("MinPicPath", userdata.getString("MinPicPath"));
		boolean result = false;
		FileOutputStream outstream = null;
		try {
			// MODE_PRIVATE without the append flag truncates the file, so each save replaces every
			// stored key.
			outstream = BaseActivity.getCurrentActivity().openFileOutput(
					filename, Context.MODE_PRIVATE);
			properties.store(outstream, "");
			// The explicit close lets a failed flush report false; the close in finally covers the
			// path where store throws first.
			outstream.close();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			closeQuietly(outstream);
		}
		return result;
	}

	/**
	 * Returns false when there was no file to delete.
	 */
	public boolean logoff() {
		String filename = "doc.cfg";
		return BaseActivity.getCurrentActivity().deleteFile(filename);
	}

	/**
	 * Only checks that the file can be opened and never reads its contents. When openFileInput
	 * throws, instream stays null and the method returns false.
	 */
	public boolean IsLogin() {
		String filename = "doc.cfg";
		FileInputStream instream = null;
		try {
			instream = BaseActivity.getCurrentActivity().openFileInput(
					filename);
			closeQuietly(instream);
		} catch (FileNotFoundException e) {
			ErrorLog.W("IsLogin", e);
		}
		return (instream == null) ? false : true;
	}

	/**
	 * autoLogin is unboxed, so it must not be null. "1" is stored for true and "2" for false, next
	 * to the login name and the decoded password.
	 */
	public void SaveConfig(Boolean autoLogin, UserLogin user) {
		SharedPreferences config = BaseActivity.getCurrentActivity()
				.getSharedPreferences("docyy", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString("userName", user.getLoginName());
		editor.putString("pwd", user.getPasswordDecrypt());
		editor.putString("autoLogin", (autoLogin ? "1" : "2"));
		editor.commit();
	}

	/**
	 * Blanks the stored name and password but still records the flag, so AutoLogin keeps returning
	 * "1" or "2" after this call.
	 */
	public void RemoveConfig(Boolean autoLogin) {
		SharedPreferences config = BaseActivity.getCurrentActivity()
				.getSharedPreferences("docyy", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = config.edit();
		editor.putString("userName", "");
		editor.putString("pwd", "");
		editor.putString("autoLogin", (autoLogin ? "1" : "2"));
		editor.commit();
	}

	/**
	 * Returns "1", "2", or "" if neither SaveConfig nor RemoveConfig has ever run.
	 */
	public String AutoLogin() {
		SharedPreferences config = BaseActivity.getCurrentActivity()
				.getSharedPreferences("docyy", Context.MODE_PRIVATE);
		String autoLogin = config.getString("autoLogin", "");
		return autoLogin;
	}

	public String getLoginName() {
		SharedPreferences config = BaseActivity.getCurrentActivity()
				.getSharedPreferences("docyy", Context.MODE_PRIVATE);
		String userName = config.getString("userName", "");
		return userName;
	}

	public String getPwd() {
		SharedPreferences config = BaseActivity.getCurrentActivity()
				.getSharedPreferences("docyy", Context.MODE_PRIVATE);
		String pwd = config.getString("pwd", "");
		return pwd;
	}

	/**
	 * Ignores null, so callers can pass a stream whose open failed, and swallows any IOException
	 * from close.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
