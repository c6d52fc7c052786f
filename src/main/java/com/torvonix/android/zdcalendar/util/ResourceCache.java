/*
 * Process-wide static caches: an int-keyed one filled through preload with a ValueFactory, and a
 * string-keyed one filled through put. Values are stored as Object, so callers cast on read, and
 * getById and getByKey return null for anything not yet cached. DrawableFactory and PaintFactory
 * turn resource ids into drawables and text paints.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;

public final class ResourceCache {

    private static SparseArray<Object> intCache = new SparseArray<Object>();
    private static HashMap<String, Object> strCache = new HashMap<String, Object>();

    public final static Object getById(int id) {
        return intCache.get(id);
    }

    public final static Object getByKey(String key) {
        return strCache.get(key);
    }

    public final static void preload(ValueFactory factory, int... ids) {
        int len = ids.length;
        int id;
        for (int i = 0; i < len; i++) {
            id = ids[i];
            // Cached ids are skipped, so a repeated preload, or a duplicate id in one call, does
            // not call the factory again; a null from the factory leaves the id uncached, so it is
            // retried next time.
            if (intCache.get(id) == null)
                intCache.put(id, factory.create(id));
        }
    }

    public final static void put(String key, Object value) {
        strCache.put(key, value);
    }

    public interface ValueFactory {
        Object create(int id);
    }

    public final static class DrawableFactory implements ValueFactory {
        private Context context;

        public DrawableFactory(Context context) {
            this.context = context;
        }

        @Override
        public Object create(int id) {
            return context.getResources().getDrawable(id);
        }
    }

    public final static class PaintFactory implements ValueFactory {
        private Context context;

        public PaintFactory(Context context) {
            this.context = context;
        }

        @Override
        public Object create(int id) {
            return DrawUtils.createTextPaint(context, id);
        }
    }

}
