/*
 * Hashes a string with MD5 and returns the digest as lowercase hex with two digits per byte, or an
 * empty string if any exception is thrown.
 */
package com.priralio.pluscamera.obrara.storage;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5(String content) {
		try {
			// 提供信息摘要算法的功能。
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(new String(content.getBytes(), "UTF-8").getBytes());
			byte[] encrypContent = digest.digest();
			StringBuffer buf = new StringBuffer();
			for (int offset = 0; offset < encrypContent.length; offset++) {
				int i = encrypContent[offset];
				if (i < 0)
					i += 256;//Converte negative bytes to positive ones.  -- (byte)i = +256
				// Values below 16 get a leading zero, so 10 becomes "0a".
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
