package com.hk515.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the API stand-in (see StubServer): wraps a field the way generation B's server sends its
 * stored chat password and download URLs, which the app's crypto.PasswordCipher unwraps: Base64 of
 * a random 16-byte IV followed by the UTF-8 text encrypted with AES/CBC/PKCS5 under the app's key
 * (its string password_cipher_key, the same as KEY here).
 */
public final class GenBCipher {
    static final String KEY = "hk515-genb-key16";
    private static final SecureRandom RANDOM = new SecureRandom();

    private GenBCipher() {
    }

    public static String wrap(String text) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
