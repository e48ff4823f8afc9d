/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex characters.
 */
package net.torritra.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要 (小写十六进制)
 */
public class Md5Utils {

    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a negative byte as its unsigned value, e.g. -1 as ff, so each byte
                // gives exactly two characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
