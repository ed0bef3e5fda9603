package com.seltetec.util;

import java.nio.CharBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stores a serializable value as text: serialized, AES-GCM sealed with a key derived from the
 * given chars, Base64. Only text encoded with the same chars decodes.
 */
public final class Encoder {

    private static final int IV_LEN = 12;
    private static final int TAG_BITS = 128;

    private final SecretKeySpec key;

    /**
     * The AES key is the SHA-256 of the UTF-8 chars.
     */
    public Encoder(char[] key) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(UTF8.CHARSET.encode(CharBuffer.wrap(key)));
            // SHA-256 gives 32 bytes, so the cipher runs as AES-256.
            this.key = new SecretKeySpec(md.digest(), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 of a random IV followed by the sealed serialized value.
     */
    public String encode(Object value) throws Exception {
        byte[] iv = new byte[IV_LEN];
        // A fresh random 12-byte IV per call, so the same value encodes to different text each
        // time. GCM must never reuse an IV under one key.
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(Streams.serialize(value, false));
        // The layout is the IV, then the ciphertext, then the 16-byte tag. For example, 100
        // serialized bytes give 12+100+16 = 128 bytes, which is 172 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LEN + sealed.length);
        System.arraycopy(sealed, 0, out, IV_LEN, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /**
     * The value encoded by encode with the same key; any other text throws.
     */
    public Object decode(String text) throws Exception {
        byte[] in = Base64.getDecoder().decode(text);
        // The first 12 bytes are the IV. A wrong key or altered text fails the tag check here, so
        // nothing is deserialized. Input shorter than 12 bytes also throws.
        byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV_LEN)).doFinal(in, IV_LEN, in.length - IV_LEN);
        return Streams.deserialize(plain, false);
    }

    private Cipher cipher(int mode, byte[] iv) throws Exception {
        // A new Cipher per call, because a Cipher holds state and must not be shared.
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, key, new GCMParameterSpec(TAG_BITS, iv));
        return c;
    }
}
