/*
 * Drives ClockRenderer on Robolectric through its GL callbacks, passing null for the GL arguments.
 * It reads the quads the renderer builds, and their private resource ids through
 * GLWallpaperServiceTest.field. Time comes from Robolectric's system clock, so advancing it by
 * exactly a second gives exact animation steps. The other tests cover falling back to a drawable
 * face when a file cannot be decoded, the box averaging and block enlarging of
 * AppUtils.resizeBitmap, and one texture-coordinate example of TexturedQuad.
 */
package com.app.kaleidoclock;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClockRendererTest {
    /**
     * A fresh folder for each test, removed after it, so the PNG written below never outlives its
     * test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Context app = RuntimeEnvironment.getApplication();

    // Width of the face region in texture units: 300 px over the texture's width.
    static float span(TexturedQuad q) { return q.texCoords[4] - q.texCoords[0]; }

    // The drawable a quad loaded (TexturedQuad keeps it private).
    static int res(TexturedQuad q) throws Exception {
        return GLWallpaperServiceTest.<Integer>field(q, "resourceId");
    }

    @Test
    public void rendererDrawsFrameMovesAndFollowsChoices() throws Exception {
        // Stored before launch so the renderer starts on selection 3, which the asserts below
        // expect to give the usa face with the wood ring.
        app.getSharedPreferences("KALEIDOSCOPE_PREFS", 0).edit().putInt("selection id", 3).commit();
        ClockSettingsFragment f = Device.fragment(Device.launch());
        ClockRenderer r = f.renderer;
        // Set before the first frame. After one second of clock, offset and angle are these
        // factors times the per-second constants: 2 × PIXELS_PER_SECOND and 3 ×
        // DEGREES_PER_SECOND.
        r.setTileScale(2);
        r.setRotationSpeed(3);
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 1080, 1920);
        r.onDrawFrame(null);
        assertEquals(R.drawable.usa, res(r.face));
        assertEquals(R.drawable.wood_ring, res(r.ring));
        assertEquals(R.drawable.wood_ring_numerals, res(r.numerals));
        // The primary dial is shown by default, so the numerals quad is the one drawn as the dial;
        // after showSecondaryDial it is the ring.
        assertSame(r.numerals, r.dial);
        assertArrayEquals(new float[]{1, 0, 1, 1, 0, 1}, r.dial.texCoords, 1e-6f);
        // By the comment on span, a third means the drawable face's texture is 900 px wide; the
        // 300 px PNG below gives 300/1350 instead.
        assertEquals(1 / 3f, span(r.face), 1e-6f);
        assertEquals(1f, r.background, 0);

        // The second onDrawFrame measures elapsed time against this clock, so exactly one second
        // passes between the two frames.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        r.onDrawFrame(null);
        assertEquals(2 * ClockRenderer.PIXELS_PER_SECOND, r.offset, 1e-3f);
        assertEquals(3 * ClockRenderer.DEGREES_PER_SECOND, r.angle, 1e-3f);

        // Only the PNG's size matters, so a blank 300 by 200 bitmap is enough.
        File png = tmp.newFile("face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Kept to prove that showSecondaryDial builds a new ring quad rather than reusing this
        // one.
        TexturedQuad ring = r.ring;
        f.setImagePath(png.getPath());
        r.showSecondaryDial();
        r.useDarkTheme();
        // The asserts follow a drawn frame, so they hold whether the three calls above act at once
        // or on the next onDrawFrame.
        r.onDrawFrame(null);
        assertEquals(300 / 1350f, span(r.face), 1e-6f);
        assertNotSame(ring, r.ring);
        assertSame(r.ring, r.dial);
        assertEquals(0f, r.background, 0);

        // With the file gone, setting the same path again must fall back to the drawable face,
        // whose span is a third again.
        png.delete();
        f.setImagePath(png.getPath());
        r.onDrawFrame(null);
        assertEquals(1 / 3f, span(r.face), 1e-6f);
    }

    @Test
    public void unreadableOrLostFaceFileFallsBackToTheFace() throws Exception {
        // As on a device, a file that holds no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The file is empty, so it exists but decodes to null. It is stored under selection 0's
        // key, the selection a fresh launch uses here.
        File bad = tmp.newFile("bad.png");
        app.getSharedPreferences("KALEIDOSCOPE_PREFS", 0).edit().putString("clock image path0", bad.getPath()).commit();
        ClockRenderer r = Device.fragment(Device.launch()).renderer;
        r.onSurfaceCreated(null, null);
        assertEquals(R.drawable.gold_lamp, res(r.face));
        // A second surface creation after the file is deleted must also fall back rather than fail
        // on the missing path.
        bad.delete();
        r.onSurfaceCreated(null, null);
        assertEquals(R.drawable.gold_lamp, res(r.face));
    }

    @Test
    public void resizeAveragesBoxesAndKeepsColoursEnlarged() {
        int a = 0xFF102030, b = 0xFF305070, c = 0xFF204060, k = 0xFF000000;
        Bitmap in = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        in.setPixels(new int[]{a, b, c, k, a, b, k, c}, 0, 4, 0, 0, 4, 2);
        // The left 2×2 box holds a, b, a, b, so each channel is the mean of a and b: 0x10 and 0x30
        // give 0x20, 0x20 and 0x50 give 0x38, 0x30 and 0x70 give 0x50, which is ab. The right box
        // holds c, k, k, c, which halves c to 0x102030, the same as a.
        Bitmap small = AppUtils.resizeBitmap(app, in, 2, 1);
        int ab = 0xFF203850;
        assertEquals(ab, small.getPixel(0, 0));
        assertEquals(a, small.getPixel(1, 0));
        // Enlarging twofold copies each pixel into a 2×2 block with no blending, so ab and a sit
        // side by side on both rows.
        Bitmap big = AppUtils.resizeBitmap(app, small, 4, 2);
        int[] px = new int[8];
        big.getPixels(px, 0, 4, 0, 0, 4, 2);
        assertArrayEquals(new int[]{ab, ab, a, a, ab, ab, a, a}, px);
    }

    @Test
    public void textureCoordsOfWorkedExample() {
        // Zero-filled arrays of lengths 6 and 16 serve as the quad's other data. The expected
        // coordinates are rounded to three places, hence the 1e-3 tolerance.
        TexturedQuad q = new TexturedQuad(app, R.drawable.gold_ring, new float[6], new float[16]);
        q.updateTextureCoords(0, 0, 200, 100, 0);
        assertArrayEquals(new float[]{0, 0.111f, 0, 0, 0.222f, 0}, q.texCoords, 1e-3f);
    }
}
