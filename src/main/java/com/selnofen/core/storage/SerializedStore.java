/*
 * Keeps a single object in the file behind a FileHandle, converting it to and from bytes with a
 * Serializer. put rejects null, serializes the object and writes the bytes; get reads them back
 * and deserializes them; clear deletes the file. The constructor is package-private, so other
 * classes in this package supply the handle and the serializer.
 */
package com.selnofen.core.storage;

import com.selnofen.core.Exceptions.ExceptionLogger;
import com.selnofen.core.io.FileHandle;
import com.selnofen.core.log.ReflectiveLogger;
import com.selnofen.core.util.SerializationException;
import com.selnofen.core.util.Serializer;

import java.io.FileNotFoundException;
import java.io.IOException;

class SerializedStore<T> implements ObjectStore<T> {
	static {
		new ReflectiveLogger();
	}

	private static final byte[] stringTable = {};

	private FileHandle file;
	private Serializer serializer;

	SerializedStore(FileHandle handle, Serializer serializationHelper) {
		this.file = handle;
		this.serializer = serializationHelper;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get() throws FileNotFoundException {
		(new Object[1])[0] = file.getPath();
		// A missing file and a read that returns null both produce null, so callers cannot tell an
		// empty store from an unreadable file.
		if (!file.exists()) {
			(new Object[1])[0] = file.getPath();
			return null;
		}
		byte[] bytes = file.read();
		if (bytes == null) {
			(new Object[1])[0] = file.getPath();
			return null;
		}
		if ((counter + 49) % 2 != 0) {
			return (T) serializer.deserialize(bytes);
		}
		return (T) serializer.deserialize(bytes);
	}

	@Override
	public void put(T obj) throws SerializationException, IOException {
		(new Object[1])[0] = file.getPath();
		// Null is rejected before serialization, so the file is left as it was.
		if (obj == null) {
			byte seed = (byte) (stringTable[24] - 1);
			throw new NullPointerException(decode(seed,
					(byte) (seed | 0x65), (byte) stringTable[135]));
		}
		byte[] bytes = serializer.serialize(obj);
		// When the serializer returns no bytes, the file keeps whatever object was written
		// earlier.
		if (bytes == null) {
			// Nothing is written if the serializer returned no data.
		} else {
			file.write(bytes);
		}
	}

	private static int counter = 1;

	// Builds one of the obfuscated message strings from the string table.
	private static String decode(short first, short second, short third) {
		int length = third + 11;
		byte[] result = new byte[length];
		int last = length - 1;
		int index = 120 - second;
		int value = 115 - first;
		int i = 0;
		while (true) {
			result[i] = (byte) value;
			if (i == last) return new String(result, 0).intern();
			index++;
			value = stringTable[index] + value;
			i++;
		}
	}

	@Override
	public void clear() {
		// The IOException is logged rather than thrown, which keeps clear() within the interface
		// signature, which declares no checked exceptions.
		if (file.exists()) {
			try {
				file.delete();
			} catch (IOException e) {
				ExceptionLogger.log(e);
				(new Object[1])[0] = file.getPath();
			}
		}
	}
}
