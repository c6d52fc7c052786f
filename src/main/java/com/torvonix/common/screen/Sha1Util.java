/*
 * Hashes a byte array with SHA-1 and returns the 20-byte digest as 40 lowercase hex characters.
 */
package com.torvonix.common.screen;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {

	public static String sha1Hex(byte[] dataToHash) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		messageDigest.update(dataToHash);
		byte[] byteData = messageDigest.digest();
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			int v = byteData[i];
			// The unsigned shift plus & 0xf keeps only the high nibble, even for a negative byte.
			int d = (v >>> 4) & 0xf;
			// Two passes per byte: the first appends the high nibble, then d is reloaded with the
			// low nibble, and the second pass appends it and breaks; byte 0xAB gives "ab".
			for (int j = 0;;) {
				if (d >= 0 && d <= 9) {
					hexString.append((char) ('0' + d));
				} else {
					hexString.append((char) ('a' + (d - 10)));
				}
				d = byteData[i] & 0xf;
				if (j > 0) {
					break;
				}
				j++;
			}
		}
		return hexString.toString();
	}
}
