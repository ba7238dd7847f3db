/*
 * Round-trips strings through AES with one fixed key: encode encrypts the UTF-8 bytes and returns
 * Base64 text without line breaks, and decode reverses both steps. Each call builds a fresh
 * Cipher, so no cipher state is shared between calls. Any failure is logged and turns into null,
 * so callers must check for it.
 */
package com.teltarix.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords that UserManager keeps in the preferences (AES, Base64 text).
 */
public class AES {

    private static final byte[] KEY = "teltarix.sdk.key".getBytes();

    public static String encode(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("moyoisdk", "encode error : " + e);
            return null;
        }
    }

    public static String decode(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Log.e("moyoisdk", "decode error : " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
