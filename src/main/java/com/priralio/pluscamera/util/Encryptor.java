/*
 * Turns strings into lowercase hex digests: encrypt chains an MD5 digest into a SHA-512 digest of
 * that hex text, and encryptIfEnabled wraps it so callers can switch hashing off and get the input
 * back unchanged.
 */
package com.priralio.pluscamera.util;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryptor {

	/**
	 * Returns null when hashing is enabled and data is null or hashing throws; when disabled the
	 * same reference comes back, null included.
	 */
	public static String encryptIfEnabled(final Context context, final String data, boolean enabled) {

		String encrypted = null;

		if (enabled) {
			if (data != null) {
				try {
					encrypted = Encryptor.encrypt(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			encrypted = data;
		}

		return encrypted;
	}

	/**
	 * The MD5 result is 32 hex characters, and SHA-512 of that text yields 128 hex characters; a
	 * null from either step becomes an Exception.
	 */
	public static String encrypt(String data) throws Exception {

		String enc;

		enc = Encryptor.md5(data);

		if (enc == null) {
			throw new Exception("Encryption Error...");
		}

		enc = Encryptor.sha512(enc);

		if (enc == null) {
			throw new Exception("Encryption Error...");
		}

		return enc;
	}

	public static String sha512(String data) {
		return hash("SHA-512", data);
	}

	public static String md5(String data) {
		return hash("MD5", data);
	}

	/**
	 * Null data or an unknown algorithm name gives null rather than an exception; the bytes come
	 * from the platform default charset.
	 */
	private static String hash(String algorithm, String data) {
		String ret = null;

		if (data != null) {
			try {
				MessageDigest md = MessageDigest.getInstance(algorithm);
				md.update(data.getBytes());
				byte byteData[] = md.digest();

				ret = Encryptor.toHex(byteData);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static String toHex(byte data[]) {
		String result = null;

		if (data != null && data.length != 0) {
			StringBuffer sb = new StringBuffer(data.length * 2);

			for (int i = 0; i < data.length; i++) {
				// Masking with 0xff removes sign extension, and a "0" prefix plus the last two
				// characters pads to two digits: byte -1 gives "0ff" then "ff", byte 10 gives
				// "0a".
				String hv = "0" + Integer.toHexString(0xff & data[i]);
				sb.append(hv.substring(hv.length() - 2));
			}

			result = sb.toString();
		}

		return result;
	}
}
