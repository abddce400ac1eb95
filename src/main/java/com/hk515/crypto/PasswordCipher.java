package com.hk515.crypto;

import android.util.Base64;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.utils.LogUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Unwraps the fields that generation B's server sends wrapped (the stored chat password, document
 * download URLs): Base64 of a 16-byte IV followed by the UTF-8 text encrypted with AES/CBC/PKCS5
 * under the 16-character key R.string.password_cipher_key; and wraps a text in that form (the chat
 * password of a doctor whom the current login stored as typed).
 */
public class PasswordCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private PasswordCipher() {
    }

    /** The text inside a wrapped field; "" when it is empty or not wrapped with this key. */
    public static String decrypt(String wrapped) {
        if (wrapped == null || wrapped.length() == 0) {
            return "";
        }
        try {
            byte[] data = Base64.decode(wrapped, Base64.DEFAULT);
            byte[] key = MApplication.getAppContext().getString(R.string.password_cipher_key).getBytes(UTF8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), UTF8);
        } catch (Exception e) {
            LogUtils.logException("PasswordCipher", e);
            return "";
        }
    }

    /** The text wrapped as decrypt reads it, under a fresh random IV; "" when it can't be. */
    public static String encrypt(String text) {
        try {
            byte[] data = new byte[16];
            new SecureRandom().nextBytes(data);
            byte[] key = MApplication.getAppContext().getString(R.string.password_cipher_key).getBytes(UTF8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data));
            byte[] sealed = cipher.doFinal(text.getBytes(UTF8));
            byte[] wrapped = new byte[16 + sealed.length];
            System.arraycopy(data, 0, wrapped, 0, 16);
            System.arraycopy(sealed, 0, wrapped, 16, sealed.length);
            return Base64.encodeToString(wrapped, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.logException("PasswordCipher", e);
            return "";
        }
    }
}
