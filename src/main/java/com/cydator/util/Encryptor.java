package com.cydator.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies with AES-GCM under the key the host sets (16, 24 or 32 bytes of UTF-8).
 * The output is the random 12-byte IV followed by the cipher text and tag.
 */
public class Encryptor {
    /** The server's key; requests fail while it is not set. */
    public static String key;

    /** Base64 of the encrypted text, or null without a usable key. */
    public static String encrypt(String plain) {
        // A key of the wrong length makes init throw, which also returns null.
        if (key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[12];
            // A fresh IV on every call; GCM must never reuse an IV under the same key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // A 5-byte text gives 12 + 5 + 16 = 33 bytes.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // NO_WRAP keeps line breaks out of the Base64 text.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
