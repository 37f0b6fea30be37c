package com.evriza.capptain.android.service;

import com.evriza.capptain.Codec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import junit.framework.Assert;

/** MD5 hasher only callable from main thread, for performance purpose. */
public final class Md5Hasher {
	static {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Should never happen.
			throw new RuntimeException(e);
		}
	}
	private static MessageDigest digest;

	/** Must be called from main thread for performance. */
	public static String md5(String str) {
		Assert.assertEquals("MD5 must be called in the main thread",
				ServiceContext.getMainThread(), Thread.currentThread());
		try {
			digest.update(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return Codec.toHex(digest.digest());
	}
}
