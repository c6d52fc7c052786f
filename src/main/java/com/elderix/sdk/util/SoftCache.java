/*
 * Holds each cached value through a SoftReference, so the garbage collector may drop it under
 * memory pressure. get removes a key whose value was cleared and returns null.
 */
package com.elderix.sdk.util;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public final class SoftCache<K, V> {
	Hashtable<K, SoftReference<V>> cache = new Hashtable<K, SoftReference<V>>();
	
	public final V get(K key) {
		V rtn = null;
		
		SoftReference<V> ref = cache.get(key);
		if (null == ref) {
			rtn = null;
		} else {
			rtn = ref.get();
			if (null == rtn) {
				cache.remove(key);
			}
		}
		
		return rtn;
	}
	
	public final V put(K key, V value) {
		SoftReference<V> ref = cache.put(key, new SoftReference<V>(value));
		return (null == ref)? null : ref.get();
	}
}
