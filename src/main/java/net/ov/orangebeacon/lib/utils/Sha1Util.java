/*
 * Computes the 20-byte SHA-1 digest of a whole byte array in a single update. Each call obtains
 * its own MessageDigest instance, so concurrent calls share no digest state.
 */
package net.ov.orangebeacon.lib.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {
    // SHA-1 des données, null si l'algorithme est indisponible
    public static byte[] sha1( final byte[] data ) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.reset();
            md.update(data);
            return md.digest();
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
        return null;
    }
}
