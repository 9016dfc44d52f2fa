/*
 * Hashes strings with SHA-256 or SHA-512 and formats the digests as text, either as lowercase hex
 * or through DigestEncoder. Every method hashes the bytes from String.getBytes(), which uses the
 * platform default charset, so the same text can hash differently where that charset differs. Only
 * EncrytSha256Password needs an instance.
 */
package com.lg.das;

import codec.DigestEncoder;

import java.security.MessageDigest;

public class CryptUtil {
	
	public static String cryptSHA512(String s) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		md.update(s.getBytes());
		byte[] digest = md.digest();
		// A 64-byte digest gives 128 hex characters.
		return byteArrayToHexString(digest);
	}

	// Mtd. : toHexString
	public static String toHexString(byte b) {
		String hexString = Integer.toHexString(b & 0xff).toLowerCase();
		// Pads single digits: byte 0x05 yields "5", which becomes "05".
		if (hexString.length() <= 1) {
			hexString = "0" + hexString;
		}

		return hexString;
	}

	// Mtd. : toHexString
	public static String toHexString(byte[] b) {
		if (b == null) {
			throw new NullPointerException("Null Parameter");
		}
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			strBuffer.append(toHexString(b[i]));
		}

		return strBuffer.toString();
	}

	// Mtd. : byteArrayToHexString
	public static String byteArrayToHexString(byte[] b) {
		int len = b.length;
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			// Shifting the sign-extended int and masking keeps only the high nibble. For byte 0xAB
			// (-85), the int is 0xFFFFFFAB, >>>4 gives 0x0FFFFFFA and & 0xf gives 0xA, so the pair
			// prints "ab".
			strBuffer.append(Integer.toHexString(b[i] >>> 4 & 0xf));
			strBuffer.append(Integer.toHexString(b[i] & 0xf));
		}

		return strBuffer.toString();
	}
	
	public static String base64_sha512(String s) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		md.update(s.getBytes());
		byte[] digest = md.digest();
		
		String tmp = new DigestEncoder().encode(digest);
		
		// Drops only the character at index 76 and keeps everything after it. Encoder output
		// shorter than 77 characters throws StringIndexOutOfBoundsException.
		String old = tmp.substring(0, 76);
		String latest = tmp.substring(77,tmp.length());
		
		return old + latest;
	}
	
	public String EncrytSha256Password(String s) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(s.getBytes());
        byte[] m = md.digest();
        // Unlike the SHA-512 variants, this returns the encoder output whole.
        return new DigestEncoder().encode(m);
    }
	    
    public static String EncrytSha512Password(String s) throws Exception{
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(s.getBytes());
            byte[] m = md.digest();

            String base64Str = new DigestEncoder().encode(m);

            // 76자 뒤의 2자를 건너뛰고 이어 붙임
            String old = base64Str.substring(0, 76);
            // The result is always 76 + 12 = 88 characters. Output shorter than 90 characters
            // throws StringIndexOutOfBoundsException, and anything past index 89 is dropped.
            String latest = base64Str.substring(78,90);

            return old + latest;
    }
}
