/*
 * Stream helpers: read a whole stream as UTF-8 text, read an exact number of bytes, and close a
 * Closeable while ignoring IOException.
 */
package com.torvonix.common.screen;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public final class StreamUtils {
	private static int copy(Reader source, Writer sink) throws IOException {
		char[] buffer = new char[4096];
		int nread;
		int result = 0;
		// Copies in 4096-char chunks until read returns -1, counting the characters written.
		while ((nread = source.read(buffer)) != -1) {
			sink.write(buffer, 0, nread);
			result += nread;
		}
		return result;
	}

	public static String readString(InputStream in) throws IOException {
		// The stream is decoded as UTF-8 and is not closed here, so the caller still owns it.
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		StringWriter writer = new StringWriter();
		copy(reader, writer);
		return writer.toString();
	}

	public static void closeQuietly(Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException ioe) {
		}
	}

	public static byte[] readFully(InputStream in, int size)
			throws IOException {
		// A negative size throws, and zero returns an empty array without reading.
		if (size < 0) {
			throw new IllegalArgumentException("Size must be equal or "
					+ "greater than zero: " + size);
		}
		if (size == 0) {
			return new byte[0];
		}
		byte[] buffer = new byte[size];
		int current = 0;
		// read may return fewer bytes than asked, so the loop continues until size bytes arrive or
		// the stream ends.
		while (current < size) {
			int readed = in.read(buffer, current, size - current);
			if (readed == -1) {
				break;
			}
			current += readed;
		}
		// An early end throws; for example size 10 on a 6-byte stream reports current 6.
		if (current != size) {
			throw new IOException("Unexpected readed size. current: " + current
					+ ", excepted: " + size);
		}
		return buffer;
	}

}
