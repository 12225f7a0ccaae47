/*
 * Checks three things about the wallpaper engine's renderer: it takes frame, face, theme and
 * speeds from the shared preferences when created, it takes them again when the engine becomes
 * visible, and destroying the engine ends its GL thread. field reads private members by
 * reflection, for this test and the others.
 */
package com.app.kaleidoclock;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperServiceTest {

    @Test
    public void wallpaperFollowsStoredFrame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File image = new File(app.getFilesDir(), "a.png");
        // Created so that the stored path points at a real file.
        image.createNewFile();
        var prefs = app.getSharedPreferences("KALEIDOSCOPE_PREFS", Context.MODE_PRIVATE).edit();
        // The image-path key ends with the selection id, so selection 2 reads clock image path2.
        prefs.putInt("selection id", 2).putString("clock image path2", image.getPath())
                .putInt("clock frame res", R.drawable.silver_ring).putInt("clock image res", R.drawable.usa)
                .putInt("clock frame numerals res", R.drawable.silver_ring_numerals)
                .putFloat("scale", 1.5f).putFloat("speed", 2f).putFloat("rotation speed", 0.5f)
                .putBoolean("numbers visible", false).putBoolean("light bg", true).commit();

        var engine = Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
        ClockRenderer r = field(engine, "renderer");
        assertArrayEquals(new Object[] { R.drawable.silver_ring_numerals, R.drawable.silver_ring, image.getPath(), false, true, 1.5f, 2f, 0.5f },
                new Object[] { r.numeralsResId, r.ringResId, r.imagePath, r.primaryDialVisible, r.lightTheme, r.scale, r.tileScale, r.rotationSpeed });

        // Passing null to putString removes the key, so selection 4 has no image path and the
        // renderer must use the coffee_shop drawable.
        prefs.putInt("selection id", 4).putString("clock image path4", null)
                .putInt("clock frame res", R.drawable.wood_ring).putInt("clock image res", R.drawable.coffee_shop)
                .putInt("clock frame numerals res", R.drawable.wood_ring_numerals)
                .putFloat("scale", 0.75f).putBoolean("light bg", false).commit();
        // Becoming visible re-reads the preferences; nothing else reloads them between the two
        // asserts.
        engine.onVisibilityChanged(true);
        assertArrayEquals(new Object[] { R.drawable.wood_ring_numerals, R.drawable.wood_ring, R.drawable.coffee_shop, null, false, 0.75f },
                new Object[] { r.numeralsResId, r.ringResId, r.imageResId, r.imagePath, r.lightTheme, r.scale });

        Thread gl = field(engine, "glThread");
        assertTrue(gl.isAlive());
        // isAlive is checked right after onDestroy returns, so the engine must have ended its
        // thread by then.
        engine.onDestroy();
        assertFalse(gl.isAlive());
    }

    /**
     * getDeclaredField looks only in the object's own class, not its superclasses, and throws
     * NoSuchFieldException for a missing name. The cast to T is unchecked, so a wrong type fails
     * only where the caller uses the value.
     */
    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
