package com.selnofen.core.util;

/**
 * Thrown when an object cannot be turned into bytes for storing (ObjectStore.put).
 */
public class SerializationException extends Exception {
}
