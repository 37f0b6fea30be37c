/*
 * Converts between byte arrays and uppercase hex strings, and prints bytes as one unsigned decimal
 * number.
 */
package net.ov.orangebeacon.lib.utils;

import java.math.BigInteger;

// Conversions octets <-> hexadécimal
//
public final class Bytes {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static byte[] fromHex(String hex) {
        // Two hex digits per byte; an odd trailing digit is ignored.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    public static char[] toHexChars(byte b) {
        // Masking undoes sign extension: byte -1 gives "FF".
        return new char[]{HEX[(b >> 4) & 0x0F], HEX[b & 0x0F]};
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(toHexChars(b));
        return sb.toString();
    }

    public static String toDecimal(byte[] bytes) {
        // Reads the bytes as unsigned big-endian: {0x01, 0x00} gives "256".
        return new BigInteger(1, bytes).toString();
    }
}
