// Stand-in for the mengpeng encrypts library (com.mengpeng.encrypts), which no registry serves: a small
// working replacement over the JDK, with only the members this app calls.
package com.mengpeng.encrypts.base64;

/**
 * Base64 text.
 */
public class Base64 {

    /**
     * @return the standard Base64 encoding of the bytes, with padding
     */
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
