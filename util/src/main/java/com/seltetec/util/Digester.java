package com.seltetec.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests; the hex form is the 32-character id used by the database and Oid.
 */
public final class Digester {

    private Digester() {
    }

    /**
     * 32 lowercase hex characters of the MD5 of the UTF-8 text; null throws NullPointerException.
     */
    public static String digest(String text) {
        byte[] bytes = text.getBytes(UTF8.CHARSET);
        return digest(bytes, 0, bytes.length);
    }

    /**
     * 32 lowercase hex characters of the MD5 of the byte range.
     */
    public static String digest(byte[] data, int off, int len) {
        return Strings.byte2hex(digestToBytes(data, off, len));
    }

    /**
     * The 16 MD5 bytes of the byte range.
     */
    public static byte[] digestToBytes(byte[] data, int off, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // An offset or length outside the array makes update throw IllegalArgumentException,
            // which is not caught here.
            md.update(data, off, len);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
