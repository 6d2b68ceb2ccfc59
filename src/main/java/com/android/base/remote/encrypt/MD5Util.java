/*
 * Produces a 32-character lowercase hex MD5 of a string's UTF-8 bytes, with an empty string as the
 * fallback when hashing fails.
 */
package com.android.base.remote.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {
    /**
     * 32 位小写 md5
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x formats each byte as unsigned two-digit hex, so negative bytes such as -1
                // become "ff" and 16 bytes always give 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text throwing on getBytes, yields "" instead of an
            // exception.
            return "";
        }
    }
}
