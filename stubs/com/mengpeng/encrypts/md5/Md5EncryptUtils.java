// Stand-in for the mengpeng encrypts library (com.mengpeng.encrypts), which no registry serves: a small
// working replacement over the JDK, with only the members this app calls.
package com.mengpeng.encrypts.md5;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class Md5EncryptUtils {

    /**
     * @return the raw 16-byte MD5 digest of the string's UTF-8 bytes
     */
    public static byte[] md5Encode(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
