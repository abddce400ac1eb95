package com.hk515.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the API stand-in (see StubServer): generation A's wire format, as the app's
 * common.Encryption writes it: AES/CBC/PKCS5Padding, Base64 cipher text, MD5 as hex. KEY and IV are
 * the app's settings gena_cipher_key and gena_cipher_iv (src/main/res/values/gena_base.xml).
 */
public final class GenA {
    static final String KEY = "hk515-gena-key16";
    static final String IV = "hk515-gena-iv-16";

    private GenA() {
    }

    /** A posted {"ParaHashMd5","ParaHashCBC"}: the JSON inside, after checking its MD5. */
    static JsonObject decode(JsonObject posted) {
        String json;
        try {
            json = new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(posted.get("ParaHashCBC").getAsString())),
                    StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            throw Request.fail("参数解密失败");
        }
        if (!md5(json).equalsIgnoreCase(posted.has("ParaHashMd5") ? posted.get("ParaHashMd5").getAsString() : "")) {
            throw Request.fail("参数校验失败");
        }
        JsonElement inner = new JsonParser().parse(json);
        return inner.isJsonObject() ? inner.getAsJsonObject() : new JsonObject();
    }

    /** A field that gen A reads through Encryption.getDecode. */
    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String cbc) {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(cbc)), StandardCharsets.UTF_8);
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The signed-in doctor: gen A's body names it (UserName/Username and PassWord/Password); without
     * them, the Basic auth header (Request.user: 401 when missing or wrong).
     */
    public static JsonObject user(Request request) {
        String name = request.str("UserName");
        if (name.isEmpty()) {
            return request.user();
        }
        JsonObject doctor = request.data.authenticate(name, request.str("PassWord"));
        if (doctor == null) {
            throw Request.fail("用户名或密码错误，请重新登录！");
        }
        return doctor;
    }

    /** Gen A's page size. */
    static final int PAGE = 20;

    /** The rows of page PageIndex (from 1) of PAGE. */
    static <T> List<T> page(List<T> rows, Request request) {
        int first = (Math.max(request.integer("PageIndex", 1), 1) - 1) * PAGE;
        return rows.subList(Math.min(first, rows.size()), Math.min(first + PAGE, rows.size()));
    }

    /** A doctor row's field as text ("" when absent or null). */
    public static String text(JsonObject row, String field) {
        return PatientHandlers.text(row, field);
    }

    /**
     * Gen A's certification state (IsExperienceState) from the stored DoctorStatus: "2" certified
     * (3), "1" being checked (2), "0" not certified.
     */
    public static String experienceState(JsonObject doctor) {
        String status = text(doctor, "DoctorStatus");
        return "3".equals(status) ? "2" : "2".equals(status) ? "1" : "0";
    }

    private static byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
