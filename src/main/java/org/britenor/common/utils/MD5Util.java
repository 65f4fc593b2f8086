package org.britenor.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string as 32 upper-case hex digits; passwords are stored as "MD5" + this value.
 */
public class MD5Util {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static MD5Util singleton = null;

	private MD5Util() {
	}

	public static synchronized MD5Util getInstance() {
		if (singleton == null) {
			singleton = new MD5Util();
		}
		return singleton;
	}

	/**
	 * Digest of the UTF-8 bytes of inbuf, e.g. "abc" gives 900150983CD24FB0D6963F7D28E17F72.
	 */
	public String getMD5ofStr(String inbuf) {
		byte[] digest;
		try {
			// Every Java platform must provide MD5, so the exception is only rethrown unchecked. A
			// null inbuf throws NullPointerException.
			digest = MessageDigest.getInstance("MD5").digest(inbuf.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		char[] hex = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The high nibble comes first. The & 0x0F drops the sign bits that >> copies into
			// bytes of 0x80 and up, e.g. byte 0xA5 gives "A5".
			hex[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
			hex[i * 2 + 1] = HEX[digest[i] & 0x0F];
		}
		return new String(hex);
	}
}
