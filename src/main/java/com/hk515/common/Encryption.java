package com.hk515.common;

import android.content.Context;
import android.util.Base64;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generation A's wire format. A request posts {"ParaHashMd5": getMD5(json), "ParaHashCBC":
 * getEncryption(json).get("CBCString")}; the server encrypts some fields of its answers
 * (PasswordDecrypt, Phone, LiteraturePassword, PreviewUrl, ...), which getDecode reads. The cipher
 * is AES in CBC mode with PKCS5 padding, text as UTF-8, cipher text as Base64; key and IV are
 * settings (string resources gena_cipher_key, gena_cipher_iv, 16 characters each), which the
 * server uses too.
 */
public class Encryption {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The JSON under the cipher: "CBCString" holds the Base64 cipher text. */
	public static Map<String, String> getEncryption(String text) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("CBCString", Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(UTF8)), Base64.NO_WRAP));
		return result;
	}

	/** MD5 of the text's UTF-8 bytes, as lower-case hex. */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A field that the server sent encrypted, as plain text; "" when empty or unreadable. */
	public static String getDecode(String cbcString) {
		if (cbcString == null || cbcString.length() == 0 || "null".equals(cbcString)) {
			return "";
		}
		try {
			return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(cbcString, Base64.DEFAULT)), UTF8);
		} catch (RuntimeException e) {
			ErrorLog.W("getDecode", e);
			return "";
		}
	}

	private static byte[] crypt(int mode, byte[] input) {
		Context context = MApplication.getAppContext();
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(context.getString(R.string.gena_cipher_key).getBytes(UTF8), "AES"),
					new IvParameterSpec(context.getString(R.string.gena_cipher_iv).getBytes(UTF8)));
			return cipher.doFinal(input);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
