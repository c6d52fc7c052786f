package com.selnofen.core.storage;

import com.selnofen.core.util.SerializationException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * General pattern for storing an object without
 * caring about how it is stored.
 * 
 */
public interface ObjectStore<T> {
	
	public T get() throws FileNotFoundException;
	
	public void put(T obj) throws SerializationException, IOException;
	
	public void clear();
	
}
