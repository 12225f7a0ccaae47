package android.support.v7.d.a;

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

public final class b {
    private static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    private static final WeakHashMap<Context, SparseArray<a>> b = new WeakHashMap<>(0);
    private static final Object c = new Object();

    public static ColorStateList a(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(id);
        }
        ColorStateList csl = d(context, id);
        if (csl != null) {
            return csl;
        }
        csl = c(context, id);
        if (csl == null) {
            return ContextCompat.getColorStateList(context, id);
        }
        a(context, id, csl);
        return csl;
    }

    public static Drawable b(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    private static ColorStateList c(Context context, int resId) {
        if (e(context, resId)) {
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

    private static ColorStateList d(Context context, int resId) {
        synchronized (c) {
            SparseArray<a> entries = b.get(context);
            if (entries == null || entries.size() <= 0) {
                return null;
            }
            a entry = entries.get(resId);
            if (entry != null) {
                if (entry.b.equals(context.getResources().getConfiguration())) {
                    ColorStateList colorStateList = entry.a;
                    return colorStateList;
                }
                entries.remove(resId);
            }
            return null;
        }
    }

    private static void a(Context context, int resId, ColorStateList value) {
        synchronized (c) {
            SparseArray<a> entries = b.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                b.put(context, entries);
            }
            entries.append(resId, new a(value, context.getResources().getConfiguration()));
        }
    }

    private static boolean e(Context context, int resId) {
        Resources r = context.getResources();
        TypedValue value = a();
        r.getValue(resId, value, true);
        if (value.type >= 28 && value.type <= 31) {
            return true;
        }
        return false;
    }

    private static TypedValue a() {
        TypedValue tv = a.get();
        if (tv != null) {
            return tv;
        }
        tv = new TypedValue();
        a.set(tv);
        return tv;
    }

    private static class a {
        final ColorStateList a;
        final Configuration b;

        a(ColorStateList csl, Configuration config) {
            this.a = csl;
            this.b = config;
        }
    }
}
