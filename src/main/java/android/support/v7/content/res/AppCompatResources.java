/*
 * Resolves colour state lists through a per-Context cache on platforms before API 23, and hands
 * drawables straight to ContextCompat. From API 23 the framework's Context.getColorStateList
 * answers directly. Before that, a lookup checks the cache first, then inflates the XML with the
 * context's theme, and stores the result tagged with the Configuration in force. A colour-int
 * resource, or XML that fails to inflate, falls back to ContextCompat and is never stored. Every
 * cache read and write holds CACHE_LOCK, because WeakHashMap and SparseArray are not synchronized.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ColorStateListInflaterCompat;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class AppCompatResources {
    /**
     * One TypedValue per thread, reused by isColorInt so a lookup does not allocate a new one.
     */
    private static final ThreadLocal<TypedValue> TYPED_VALUE = new ThreadLocal<>();
    /**
     * Keyed weakly by Context, so a context's cache goes away once that Context is otherwise
     * unreachable; each cache holds entries by resource id.
     */
    private static final WeakHashMap<Context, SparseArray<CacheEntry>> CACHES = new WeakHashMap<>(0);
    private static final Object CACHE_LOCK = new Object();

    public static ColorStateList getColorStateList(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(id);
        }
        ColorStateList csl = getCachedColorStateList(context, id);
        if (csl != null) {
            return csl;
        }
        csl = inflateColorStateList(context, id);
        // Colour-int ids and failed inflations reach this line on every call, since nothing was
        // stored for them.
        if (csl == null) {
            return ContextCompat.getColorStateList(context, id);
        }
        addColorStateListToCache(context, id, csl);
        return csl;
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    private static ColorStateList inflateColorStateList(Context context, int resId) {
        if (isColorInt(context, resId)) {
            return null;
        }
        Resources r = context.getResources();
        XmlResourceParser xml = r.getXml(resId);
        try {
            return ColorStateListInflaterCompat.createFromXml(r, xml, context.getTheme());
        } catch (Exception e) {
            Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
            return null;
        }
    }

    private static ColorStateList getCachedColorStateList(Context context, int resId) {
        synchronized (CACHE_LOCK) {
            SparseArray<CacheEntry> entries = CACHES.get(context);
            if (entries == null || entries.size() <= 0) {
                return null;
            }
            CacheEntry entry = entries.get(resId);
            if (entry != null) {
                // An entry counts only while the Configuration stored with it equals the current
                // one; after a change such as rotation the entry is removed and the caller
                // inflates again.
                if (entry.configuration.equals(context.getResources().getConfiguration())) {
                    return entry.value;
                }
                entries.remove(resId);
            }
            return null;
        }
    }

    private static void addColorStateListToCache(Context context, int resId, ColorStateList value) {
        synchronized (CACHE_LOCK) {
            SparseArray<CacheEntry> entries = CACHES.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                CACHES.put(context, entries);
            }
            entries.append(resId, new CacheEntry(value, context.getResources().getConfiguration()));
        }
    }

    private static boolean isColorInt(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue value = getTypedValue();
        // resolveRefs is true, so an alias to another colour is followed; a resource defined as
        // #ff0000 resolves to TYPE_INT_COLOR_RGB8, which lies inside the colour-int range, so this
        // returns true.
        r.getValue(resId, value, true);
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return true;
        }
        return false;
    }

    private static TypedValue getTypedValue() {
        TypedValue tv = TYPED_VALUE.get();
        if (tv != null) {
            return tv;
        }
        tv = new TypedValue();
        TYPED_VALUE.set(tv);
        return tv;
    }

    private static class CacheEntry {
        final ColorStateList value;
        final Configuration configuration;

        CacheEntry(ColorStateList csl, Configuration config) {
            this.value = csl;
            this.configuration = config;
        }
    }
}
