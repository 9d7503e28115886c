/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 lowercase hex
 * characters through a lookup table.
 */
package com.caldanor.linyi.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class Md5Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字符串(UTF-8)的MD5, 32位小写十六进制
     */
    public static String GetMD5Code(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            char[] hex = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask undoes the byte's sign extension: byte 0xa3 shifted right gives a
                // negative int, and & 0x0f leaves 10, so the pair reads "a3".
                hex[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                hex[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(hex);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
            // rethrown as unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
