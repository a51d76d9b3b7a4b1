/*
 * Stand-in for the support library's LruCache (android.support.v4.util.LruCache) under the name a
 * code shrinker gave it in the build that BitmapLruCache was written against: get became a(key),
 * put became a(key, value) and sizeOf became b(value). It hands each call on to the real
 * LruCache of support-v4 19.1.0.
 */
package android.support.v4.c;

import android.support.v4.util.LruCache;

public class c extends LruCache<Object, Object> {

    public c(int maxSize) {
        super(maxSize);
    }

    /** LruCache.get. */
    public final Object a(Object key) {
        return get(key);
    }

    /** LruCache.put. */
    public final Object a(Object key, Object value) {
        return put(key, value);
    }

    /** LruCache.sizeOf, without the key: 1 per entry unless overridden. */
    protected int b(Object value) {
        return 1;
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        return b(value);
    }
}
