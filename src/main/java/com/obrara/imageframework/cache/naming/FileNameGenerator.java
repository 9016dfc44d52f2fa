/*
 * Turns a URL into a fixed-length hexadecimal file name through an MD5 digest.
 */
package com.obrara.imageframework.cache.naming;

public class FileNameGenerator {

    /** 주소의 MD5 해시(16진수 32자)를 파일 이름으로 쓴다 */
    public static String generate(String url) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(url.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and %032x pads leading zeros so the length
            // never shrinks.
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
