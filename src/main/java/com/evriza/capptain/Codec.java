/*
 * Turns bytes into lowercase hex and hashes signature strings with MD5.
 */
package com.evriza.capptain;

import java.security.MessageDigest;

public final class Codec {

    public static String toHex(byte[] bytes) {
        // Every byte becomes two digits, high nibble first: 0x3f gives "3f", and -1 gives "ff"
        // because each nibble is masked to 0..15.
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return hex.toString();
    }

    /** MD5 of a package signature; callable from any thread. */
    public static String hashSignature(String signature) {
        // Any failure is rethrown unchecked.
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(signature.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
