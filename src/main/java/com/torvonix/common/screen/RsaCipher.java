/*
 * Wraps streams in RSA cipher streams keyed by a public key given as a Base64 string of
 * X.509-encoded bytes. loadPublicKey decodes and builds the key, then the create methods
 * initialise a Cipher and wrap the stream. Decryption uses the fixed "RSA" transformation, while
 * encryption uses whatever transformation the caller passes. The caught algorithm, padding and key
 * exceptions are logged under the tag held in algorithm and not rethrown.
 */
package com.torvonix.common.screen;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import com.torvonix.android.common.utils.Base64Utils;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

public final class RsaCipher {
	/**
	 * Used only as the log tag; in encryptStream a parameter of the same name shadows it, but
	 * createEncryptStream still logs with this field.
	 */
	private static String algorithm = "RSA";
	private static final String TRANSFORMATION = "RSA";

	public static InputStream decryptStream(InputStream in, String key) {
		Key k = loadPublicKey(key);
		return createDecryptStream(in, k, TRANSFORMATION);
	}

	// On failure the original stream is handed back unchanged
	private static InputStream createDecryptStream(InputStream in, Key k,
			String transformation) {
		InputStream result = in;
		try {
			Cipher c = Cipher.getInstance(transformation);
			c.init(Cipher.DECRYPT_MODE, k);
			result = new CipherInputStream(in, c);
		} catch (NoSuchAlgorithmException e) {
			Log.w(algorithm, "decrypt RSA error");
		} catch (NoSuchPaddingException e) {
			Log.w(algorithm, "decrypt RSA error");
		} catch (InvalidKeyException e) {
			Log.w(algorithm, "decrypt RSA error");
		}
		return result;
	}

	public static OutputStream encryptStream(OutputStream out, String key,
			String algorithm) {
		Key k = loadPublicKey(key);
		// The caller's algorithm string is passed on as the Cipher transformation.
		return createEncryptStream(out, k, algorithm);
	}

	private static OutputStream createEncryptStream(OutputStream out, Key k,
			String transformation) {
		try {
			Cipher c = Cipher.getInstance(transformation);
			c.init(Cipher.ENCRYPT_MODE, k);
			return new CipherOutputStream(out, c);
		} catch (NoSuchAlgorithmException e) {
			Log.w(algorithm, "encrypt RSA error");
		} catch (NoSuchPaddingException e) {
			Log.w(algorithm, "encrypt RSA error");
		} catch (InvalidKeyException e) {
			Log.w(algorithm, "encrypt RSA error");
		}
		// After a caught failure the caller gets null, whereas createDecryptStream returns the
		// input stream.
		return null;
	}

	private static PublicKey loadPublicKey(String keyStr) {
		PublicKey publicKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The Base64Utils-decoded bytes are read as an X.509 public key spec; if key loading
			// fails, null is returned after logging.
			EncodedKeySpec privateKeySpec = new X509EncodedKeySpec(
					Base64Utils.decode(keyStr));
			publicKey = keyFactory.generatePublic(privateKeySpec);
		} catch (NoSuchAlgorithmException e) {
			Log.w(algorithm, "get public key error");
		} catch (InvalidKeySpecException e) {
			Log.w(algorithm, "get public key error");
		}
		return publicKey;
	}

}
