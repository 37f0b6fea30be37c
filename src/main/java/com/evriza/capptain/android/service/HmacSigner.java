/*
 * Computes an HMAC-SHA1 signature of a string under a secret and returns it as hex text through
 * Codec.toHex.
 */
package com.evriza.capptain.android.service;

import com.evriza.capptain.Codec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacSigner {
	public static String sign(String secret, String strToSign) {
		// Both the secret and the message become bytes through the platform default charset.
		SecretKeySpec key = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
		Mac mac;

		try {
			mac = Mac.getInstance("HmacSHA1");
		} catch (NoSuchAlgorithmException e) {
			// Should never happen
			throw new RuntimeException(e);
		}

		try {
			mac.init(key);
		} catch (InvalidKeyException e) {
			// A key that init rejects is rethrown unchecked, as a bad argument.
			throw new IllegalArgumentException("Unsuitable secret key", e);
		}

		byte[] bytes = mac.doFinal(strToSign.getBytes());
		return Codec.toHex(bytes);
	}
}
