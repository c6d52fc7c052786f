package com.selnofen.core.storage;

import com.selnofen.core.io.FileHandle;
import com.selnofen.core.util.Serializer;

/**
 * Simple wrapper for storing and retrieving java objects
 * from a file handle.
 * 
 *
 */
public final class FileStore<T> extends SerializedStore<T> {
	
	public FileStore(String directory, String filename) {
		super(new FileHandle(directory, filename), new Serializer<T>());
	}
	
}
