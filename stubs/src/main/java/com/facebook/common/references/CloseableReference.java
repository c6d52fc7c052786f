package com.facebook.common.references;

import java.io.Closeable;
import java.io.IOException;

/** Stand-in for Fresco (com.facebook.fresco), whose native image pipeline does not load here: 
 * a reference to a closeable value, closed when the last holder closes it. */
public final class CloseableReference<T extends Closeable> implements Closeable {

    private final T value;
    private final int[] count;
    private boolean closed;

    private CloseableReference(T value, int[] count) {
        this.value = value;
        this.count = count;
    }

    public static <T extends Closeable> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value, new int[] { 1 });
    }

    public synchronized T get() {
        if (closed) {
            throw new IllegalStateException("closed reference");
        }
        return value;
    }

    public synchronized boolean isValid() {
        return !closed;
    }

    public static boolean isValid(CloseableReference<?> ref) {
        return ref != null && ref.isValid();
    }

    /** Another reference to the same value. */
    public CloseableReference<T> clone() {
        synchronized (count) {
            count[0]++;
        }
        return new CloseableReference<T>(value, count);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        boolean last;
        synchronized (count) {
            last = --count[0] == 0;
        }
        if (last) {
            try {
                value.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
