/*
 * Implements PreferenceStore on top of Android SharedPreferences, keeping every value as cipher
 * text under a key that is also run through the cipher. The put methods turn the value into text
 * with String.valueOf, hand the encrypted key and that text to putEncrypted, and commit. The get
 * methods first call contains and return the caller's default when the entry is absent; otherwise
 * they encrypt the key, read the stored string, decrypt it and parse it back to the requested
 * type. Lookups only find an entry if cipher.encrypt gives the same text for the same key on every
 * call.
 */
package com.selnofen.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnofen.core.Exceptions.DecryptionException;
import com.selnofen.core.Exceptions.ExceptionLogger;
import com.selnofen.core.security.SecureCipher;
import com.selnofen.core.security.StringCipher;

/**
 * <p>
 * Helper class for simply encrypting data in shared preferences and retrieving
 * it. Provides transparent encryption for all reads from and writes to the
 * preferences. The key of the value is also encrypted if encryption is enabled.
 * </p>
 * <p>
 * An exception is thrown when a value to store is null.
 * </p>
 */
public final class SecurePreferences implements PreferenceStore {
	static {
		new com.selnofen.core.log.ReflectiveLogger();
	}

	private static final byte[] stringTable = {};
	private static int counter = 0;
	private static int altCounter = 1;

	private final SharedPreferences prefs;
	private final StringCipher cipher;
	/**
	 * Both constructors set this to true and it is final, so every key goes through cipher.encrypt
	 * and the plain-key branches of the ternaries below never run.
	 */
	private final boolean encrypted;

	/**
	 * The SecureCipher is kept in the StringCipher field, so this class uses it only through
	 * encrypt and decrypt.
	 */
	public SecurePreferences(SharedPreferences prefs, SecureCipher cipher) {
		this.prefs = prefs;
		this.cipher = cipher;
		this.encrypted = true;
	}

	/**
	 * A null name is rejected with DecryptionException before any preferences file is opened;
	 * MODE_PRIVATE limits the file to this app.
	 */
	public SecurePreferences(Context context, String preferenceName,
			StringCipher cipher) {
		if (preferenceName == null)
			throw new DecryptionException(decode((byte) 54,
					(short) 433, (byte) stringTable[13]));
		this.prefs = context.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
		this.cipher = cipher;
		this.encrypted = true;
	}

	private static int mask = 24;

	// Builds one of the obfuscated message strings from the string table and
	// advances the obfuscation counter.
	private static String decode(byte first, short second, short third) {
		// Builds a string of 68 - first bytes: the first byte is third + 66, and each later byte
		// is the previous one minus the next table entry plus one, with the table read from index
		// 510 - second onward.
		int length = 68 - first;
		byte[] result = new byte[length];
		int value = third + 66;
		int index = 510 - second;
		int i = 0;
		while (true) {
			int next = i + 1;
			result[i] = (byte) value;
			if (next == length) return new String(result, 0).intern();
			value = value - stringTable[index] + 1;
			index++;
			int step = counter + 75;
			altCounter = step % 128;
			i = next;
		}
	}

	/**
	 * Only the value is encrypted here; callers pass a key that is already encrypted. commit()
	 * writes the change to disk before it returns.
	 */
	private void putEncrypted(String key, String value) {
		String ts = cipher.encrypt(value);
		prefs.edit().putString(key, ts).commit();
	}

	@Override
	public final void putBoolean(String key, Boolean value) {
		decode((byte) stringTable[566], (short) (mask | 0x1e2),
				(byte) stringTable[509]);
		// A value such as true is stored as the encrypted text "true", which getBoolean turns back
		// into a Boolean with Boolean.valueOf.
		if (value != null)
			putEncrypted(encrypted ? cipher.encrypt(key) : key,
					String.valueOf(value));
		else
			throw new NullPointerException(decode((byte) 46,
					(short) stringTable[10], (byte) stringTable[27]));
	}

	@Override
	public final void putLong(String key, Long value) {
		decode((byte) -stringTable[11], (short) 332, (byte) stringTable[509]);
		if (value != null) {
			// A Long such as 42 is stored as the encrypted text "42", so getLong can parse it back
			// with Long.valueOf.
			putEncrypted(encrypted ? cipher.encrypt(key) : key,
					String.valueOf(value));
		} else {
			int step = altCounter + 73;
			counter = step % 128;
			throw new NullPointerException(decode((byte) 46,
					(short) stringTable[10], (byte) stringTable[27]));
		}
	}

	@Override
	public final void putInteger(String key, Integer value) {
		decode((byte) stringTable[306], (short) stringTable[1],
				(byte) stringTable[509]);
		if (value != null) {
			putEncrypted(encrypted ? cipher.encrypt(key) : key,
					String.valueOf(value));
		} else {
			int step = counter + 1;
			altCounter = step % 128;
			throw new NullPointerException(decode((byte) 46,
					(short) stringTable[10], (byte) stringTable[27]));
		}
	}

	@Override
	public final void putDouble(String key, Double value) {
		decode((byte) (mask | 7), (short) 261, (byte) stringTable[509]);
		if (value != null)
			putEncrypted(encrypted ? cipher.encrypt(key) : key,
					String.valueOf(value));
		else
			throw new NullPointerException(decode((byte) 46,
					(short) stringTable[10], (byte) stringTable[27]));
	}

	@Override
	public final void putString2(String key, String value) {
		decode((byte) 37, (short) 396, (byte) stringTable[509]);
		// Strings are encrypted as they are, with no conversion step.
		if (value != null)
			putEncrypted(encrypted ? cipher.encrypt(key) : key, value);
		else
			throw new NullPointerException(decode((byte) 46,
					(short) stringTable[10], (byte) stringTable[27]));
	}

	@Override
	public final void remove2(String key) {
		// The key has to be encrypted exactly as in the put methods, or the remove targets a
		// different entry and the stored one stays.
		key = encrypted ? cipher.encrypt(key) : key;
		prefs.edit().remove(key).commit();
	}

	@Override
	public final boolean contains(String key) {
		key = encrypted ? cipher.encrypt(key) : key;
		return prefs.contains(key);
	}

	@Override
	public final Boolean getBoolean(String key, Boolean defaultValue) {
		decode((byte) stringTable[566], (short) 298, (byte) stringTable[509]);
		// contains encrypts its own copy of the key, so key is still plain here and is encrypted
		// only once, on the next line.
		if (!contains(key)) return defaultValue;
		key = encrypted ? cipher.encrypt(key) : key;
		// The fallback text is read only if the entry disappeared after the contains check, and it
		// is then passed to decrypt as if it were stored text.
		String s = prefs.getString(key, String.valueOf(defaultValue));
		try {
			// Boolean.valueOf gives true only for "true" in any letter case, so any other
			// decrypted text yields false instead of an error.
			defaultValue = Boolean.valueOf(cipher.decrypt(s));
		} catch (DecryptionException e) {
			ExceptionLogger.log(e);
			decode((byte) (stringTable[92] - 1), (short) 137, (short) 37);
			(new Object[1])[0] = s;
			// Decryption and null failures are logged and then rethrown; any other Throwable is
			// logged, and the method returns the caller's unchanged defaultValue.
			throw e;
		} catch (NullPointerException e) {
			ExceptionLogger.log(e);
			decode((byte) (stringTable[92] - 1), (short) 137, (short) 37);
			(new Object[1])[0] = s;
			throw e;
		} catch (Throwable t) {
			ExceptionLogger.log(t);
			decode((byte) (stringTable[92] - 1), (short) 137, (short) 37);
			(new Object[1])[0] = s;
		}
		return defaultValue;
	}

	@Override
	public final Long getLong(String key, Long defaultValue) {
		decode((byte) -stringTable[11], (short) 366, (byte) stringTable[509]);
		if (!contains(key)) return defaultValue;
		int step = altCounter + 93;
		counter = step % 128;
		key = encrypted ? cipher.encrypt(key) : key;
		String s = prefs.getString(key, String.valueOf(defaultValue));
		try {
			// Text that decrypts but is not a long, such as "4.5", raises NumberFormatException,
			// which lands in the Throwable branch, so the caller gets defaultValue.
			defaultValue = Long.valueOf(cipher.decrypt(s));
		} catch (DecryptionException e) {
			ExceptionLogger.log(e);
			decode((byte) (stringTable[421] - 1), (short) 420, (short) 37);
			(new Object[1])[0] = s;
			throw e;
		} catch (NullPointerException e) {
			ExceptionLogger.log(e);
			decode((byte) (stringTable[421] - 1), (short) 420, (short) 37);
			(new Object[1])[0] = s;
			throw e;
		} catch (Throwable t) {
			ExceptionLogger.log(t);
			decode((byte) (stringTable[421] - 1), (short) 420, (short) 37);
			(new Object[1])[0] = s;
		}
		return defaultValue;
	}

	@Override
	public final Integer getInteger(String key, Integer defaultValue) {
		byte seed = (byte) stringTable[306];
		decode(seed, (short) (seed | 0x14), (byte) stringTable[509]);
		if (!contains(key)) return defaultValue;
		key = encrypted ? cipher.encrypt(key) : key;
		String s = prefs.getString(key, String.valueOf(defaultValue));
		try {
			// Integer.valueOf rejects out-of-range text such as "3000000000", which ends in the
			// Throwable branch and returns defaultValue.
			defaultValue = Integer.valueOf(cipher.decrypt(s));
		} catch (DecryptionException e) {
			ExceptionLogger.log(e);
			decode((byte) stringTable[421], (short) stringTable[135], (short) 37);
			(new Object[1])[0] = s;
			throw e;
		} catch (NullPointerException e) {
			ExceptionLogger.log(e);
			decode((byte) stringTable[421], (short) stringTable[135], (short) 37);
			(new Object[1])[0] = s;
			throw e;
		} catch (Throwable t) {
			ExceptionLogger.log(t);
			decode((byte) stringTable[421], (short) stringTable[135], (short) 37);
			(new Object[1])[0] = s;
		}
		return defaultValue;
	}

	@Override
	public final Double getDouble(String key, Double defaultValue) {
		decode((byte) (mask | 7), (short) 469, (byte) stringTable[509]);
		if (!contains(key)) return defaultValue;
		int step = counter + 3;
		altCounter = step % 128;
		key = encrypted ? cipher.encrypt(key) : key;
		String s = prefs.getString(key, String.valueOf(defaultValue));
		try {
			// Unlike the other getters, this one catches every failure, decryption errors
			// included, logs it and does not rethrow, so bad stored data always yields
			// defaultValue.
			defaultValue = Double.valueOf(cipher.decrypt(s));
		} catch (Throwable t) {
			ExceptionLogger.log(t);
			byte seed = (byte) stringTable[92];
			short offset = (short) (seed | 0x94);
			decode(seed, offset, (byte) (offset & 0x67));
			(new Object[1])[0] = s;
		}
		return defaultValue;
	}

	@Override
	public final String getString(String key, String defaultValue) {
		decode((byte) (mask | 7), (short) 225, (byte) stringTable[509]);
		if (!contains(key)) return defaultValue;
		int step = altCounter + 121;
		counter = step % 128;
		key = encrypted ? cipher.encrypt(key) : key;
		// Here the fallback is the raw default string, not String.valueOf of it, so a null default
		// stays null.
		String s = prefs.getString(key, defaultValue);
		try {
			// The decrypted text is returned without parsing, so only decrypt itself can fail
			// here.
			defaultValue = cipher.decrypt(s);
		} catch (DecryptionException e) {
			ExceptionLogger.log(e);
			decode((byte) stringTable[92], (short) 163, (short) 37);
			(new Object[1])[0] = s;
			throw e;
		} catch (NullPointerException e) {
			ExceptionLogger.log(e);
			decode((byte) stringTable[92], (short) 163, (short) 37);
			(new Object[1])[0] = s;
			throw e;
		} catch (Throwable t) {
			ExceptionLogger.log(t);
			decode((byte) stringTable[92], (short) 163, (short) 37);
			(new Object[1])[0] = s;
		}
		return defaultValue;
	}
}
