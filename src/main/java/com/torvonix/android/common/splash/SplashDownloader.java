/*
 * Base for downloading one URL into one file. A subclass supplies the query parameters. download
 * gets an HTTP entity from HttpUtils.getEntity and streams its content into the file. It returns 0
 * on success and 1 on any failure, and exceptions are printed rather than thrown.
 */
package com.torvonix.android.common.splash;

import android.content.Context;

import com.torvonix.common.screen.HttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;

public abstract class SplashDownloader {
	private String url;
	private File file;

	public SplashDownloader(String url, File file) {
		this.url = url;
		this.file = file;
	}

	public abstract Map<String, String> getParams(Context ctxt);

	/**
	 * Copies in 4 KB chunks until read returns -1. This method closes the output stream, and the
	 * caller closes the input. An error partway leaves whatever was already written in the file.
	 */
	private static int writeStreamToFile(File file, InputStream in) {
		boolean succeeded = true;

		OutputStream out = null; try {
			in = new BufferedInputStream(in);
			out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buffer = new byte[1024 * 4];
			int size;
			while ((size = in.read(buffer)) >= 0) {
				out.write(buffer, 0, size);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			succeeded = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			succeeded = false;
		} catch (IOException e) {
			e.printStackTrace();
			succeeded = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return succeeded ? 0 : 1;
	}

	/**
	 * Result is 1 when there is no entity or its content cannot be opened. Otherwise it is the
	 * result of writeStreamToFile.
	 */
	private int fetchToFile(Context ctxt) {
		int returnValue = 1;

		final Map<String, String> params = getParams(ctxt);
		final HttpEntity entity = HttpUtils.getEntity(url, params);
		if (entity != null) {
			final File f = file;
			InputStream in = null;
			try {
				in = entity.getContent();
				// Once the content stream opens, the result is what writeStreamToFile
				// returns.
				returnValue = 0;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (in != null) {
				returnValue = writeStreamToFile(f, in);
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return returnValue;
	}

	public final File getFile() {
		return file;
	}

	/**
	 * Runs the request and the file write on the calling thread, so it must not be called from the
	 * UI thread.
	 */
	public final int download(Context ctxt) {
		final int returnValue;

		returnValue = fetchToFile(ctxt);

		return returnValue;
	}

}
