/*
 * Exercises the main screen through its views: thumbnail taps, and the six tools by position (0
 * numerals, 1 background, 2 scale, 3 image, 4 animation speed, 5 rotation speed). It also covers
 * the seekbar's mapping in both directions, image picking with its permission request, the forms a
 * picked URI can take, the use-this button and the about screen. Most checks look at the fragment
 * or renderer fields and the stored preferences together, since a change has to reach each of
 * them. JUnit builds a new instance for each test, so the field initializers launch a fresh
 * activity every time.
 */
package com.app.kaleidoclock;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity activity = Device.launch();
    ClockSettingsFragment fragment = Device.fragment(activity);
    SharedPreferences prefs = activity.getSharedPreferences("KALEIDOSCOPE_PREFS", 0);

    /**
     * Scrolls to the tool and idles the main looper so the list lays it out.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, which would
     * throw here.
     */
    View tool(int i) {
        RecyclerView tools = (RecyclerView) activity.findViewById(R.id.tools_recyclerview);
        tools.scrollToPosition(i);
        shadowOf(activity.getMainLooper()).idle();
        return tools.findViewHolderForAdapterPosition(i).itemView;
    }

    TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /**
     * A child index, so it is valid only for thumbnails that are currently laid out.
     */
    View thumbnail(int i) {
        return activity.recyclerView.getChildAt(i);
    }

    @Test
    public void thumbnailTapAppliesItsFrame() throws Exception {
        File face = File.createTempFile("face", ".jpg");
        face.deleteOnExit();
        // Stored under selection 2's key, which the Silver thumbnail at position 1 uses, as the
        // renderer's imagePath shows after the tap.
        prefs.edit().putString("clock image path2", face.getPath()).commit();
        thumbnail(1).performClick();
        assertEquals("Silver", text(R.id.clock_name).getText().toString());
        ClockRenderer r = fragment.renderer;
        assertEquals(R.drawable.silver_ring_numerals, r.numeralsResId);
        assertEquals(R.drawable.silver_ring, r.ringResId);
        // The frame's drawable face and the stored path are both held by the renderer at the same
        // time.
        assertEquals(R.drawable.ice_and_stripes, r.imageResId);
        assertEquals(face.getPath(), r.imagePath);
    }

    @Test
    public void numeralsToolToggles() {
        tool(0).performClick();
        assertFalse(fragment.renderer.primaryDialVisible);
        // The default is the opposite of the expected value, so the assert fails if the key was
        // never written; the same holds in the checks below.
        assertFalse(prefs.getBoolean("numbers visible", true));
        assertEquals("Clock Numbers Off", ShadowToast.getTextOfLatestToast());
        // A second tap flips both the renderer's flag and the stored flag back.
        tool(0).performClick();
        assertTrue(fragment.renderer.primaryDialVisible);
        assertTrue(prefs.getBoolean("numbers visible", false));
        assertEquals("Clock Numbers On", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundToolRecolours() {
        int white = activity.getResources().getColor(R.color.white);
        tool(1).performClick();
        // Runs whatever the click posted to the main looper before the colours are read.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(fragment.renderer.lightTheme);
        assertFalse(prefs.getBoolean("light bg", true));
        assertEquals(white, text(R.id.clock_name).getCurrentTextColor());
        // The dark background turns the thumbnail labels white as well as the frame name.
        assertEquals(white, ((TextView) thumbnail(2).findViewById(R.id.clock_label)).getCurrentTextColor());
    }

    @Test
    public void seekbarToolsSetRendererAndStore() {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Each row holds the tool position, the seekbar title, the progress shown on opening, the
        // preference key and the value at progress 50. Scale maps 0..100 to 0.5..1, so 50 gives
        // 0.75; animation speed maps to 0..3.5, giving 1.75; rotation speed maps to 0..3, giving
        // 1.5.
        Object[][] tools = {{2, "SCALE", 100, "scale", 0.75f}, {4, "ANIMATION SPEED", 28, "speed", 1.75f},
                {5, "ROTATION SPEED", 0, "rotation speed", 1.5f}};
        for (Object[] t : tools) {
            tool((Integer) t[0]).performClick();
            assertEquals(View.VISIBLE, fragment.seekbarCard.getVisibility());
            assertEquals(t[1], text(R.id.seekbar_name).getText().toString());
            // The progress on opening comes from the current value, so these show the defaults:
            // 100 is scale 1, 28 matches animation speed 1, and 0 is rotation speed 0.
            assertEquals(t[2], bar.getProgress());
            bar.setProgress(50);
            // setProgress does not end a drag, so the stop callback is called by hand to reach the
            // state after a real drag.
            drag.onStopTrackingTouch(bar);
            ClockRenderer r = fragment.renderer;
            float value = t[0].equals(2) ? r.scale : t[0].equals(4) ? r.tileScale : r.rotationSpeed;
            assertEquals(t[4], value);
            assertEquals(t[4], prefs.getFloat((String) t[3], 0));
            activity.findViewById(R.id.seekbar_check_button).performClick();
            assertEquals(View.GONE, fragment.seekbarCard.getVisibility());
        }
    }

    @Test
    public void seekbarMapsBothWays() {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar);
        // Each row holds the tool position, the progress to set, the value expected from it, the
        // starting value and the progress expected on opening. Scale 0.6 opens at 20 and 0.75 at
        // 50, by (value − 0.5) × 200. Animation speed 1 opens at 28, since 1/0.035 = 28.57 is cut
        // down. Rotation speed 1.5 opens at 50 and 3 at 100, by value/3 × 100.
        float[][] cases = {{2, 0, 0.5f, 0.6f, 20}, {2, 100, 1f, 0.75f, 50}, {4, 0, 0f, 1f, 28},
                {4, 100, 3.5f, 3.5f, 100}, {5, 100, 3f, 1.5f, 50}, {5, 0, 0f, 3f, 100}};
        for (float[] c : cases) {
            // All three fields take the starting value, so whichever tool opens reads c[3].
            fragment.scale = fragment.speed = fragment.rotationSpeed = c[3];
            fragment.onOptionSelected((int) c[0]);
            assertEquals(c[4], bar.getProgress(), 0);
            // setProgress reaches the listener's progress callback, which updates the fragment's
            // field without any drag ending.
            bar.setProgress((int) c[1]);
            float value = c[0] == 2 ? fragment.scale : c[0] == 4 ? fragment.speed : fragment.rotationSpeed;
            assertEquals(c[2], value, 1e-6);
        }
    }

    @Test
    public void imageToolPicksAndClears() {
        prefs.edit().putBoolean("custom_image", true).commit();
        tool(3).performClick();
        // With no image yet, the first tap goes straight to a storage permission request, which
        // Robolectric records instead of prompting.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE}, ask.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // The grant and the result are delivered by hand, as the system would do once the user
        // allows.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Request code 1 is the one onActivityResult answers to; pickedPathForms uses it too.
        assertEquals(1, pick.requestCode);
        // A bare path URI is stored as it stands under selection 0's key and is handed to the
        // renderer.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("/sdcard/x.jpg")));
        assertEquals("/sdcard/x.jpg", prefs.getString("clock image path0", null));
        assertEquals("/sdcard/x.jpg", fragment.renderer.imagePath);

        // With an image set, a tap opens a dialog instead: icon2 starts another pick and icon1
        // clears the image.
        tool(3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.icon2).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        tool(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.icon1).performClick();
        assertFalse(dialog.isShowing());
        // Clearing drops the path and returns the renderer to gold_lamp, the drawable face of
        // selection 0.
        assertNull(fragment.renderer.imagePath);
        assertEquals(R.drawable.gold_lamp, fragment.renderer.imageResId);
        assertFalse(prefs.contains("clock image path0"));
        // Tapping use this after clearing must not write the old path back.
        activity.findViewById(R.id.use_this_item).performClick();
        assertFalse(prefs.contains("clock image path0"));
    }

    @Test
    public void pickedPathForms() {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "y.jpg");
        // A row in Robolectric's media provider, so the content URI below resolves. Its _data
        // column, read next, is the path the app must store for it.
        Uri media = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor row = activity.getContentResolver().query(media, new String[] {"_data"}, null, null, null);
        row.moveToFirst();
        // A documents-provider URI on the primary volume maps to the external storage directory
        // plus its relative path; a media URI maps to its row's _data column.
        String[][] forms = {
                {"content://com.android.externalstorage.documents/document/primary:DCIM/x.jpg",
                        Environment.getExternalStorageDirectory() + "/DCIM/x.jpg"},
                {media.toString(), row.getString(0)}};
        for (String[] f : forms) {
            // Fed straight in with the pick's request code 1, skipping the picker.
            activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse(f[0])));
            assertEquals(f[1], prefs.getString("clock image path0", null));
            assertEquals(f[1], fragment.renderer.imagePath);
        }
    }

    @Test
    public void useThisStoresAndPreviews() {
        prefs.edit().putString("clock image path0", "/sdcard/x.jpg").commit();
        // A second launch after the path is stored, so this activity starts with a saved image;
        // this local variable hides the field of the same name.
        MainActivity activity = Device.launch(); // started with a saved image
        activity.findViewById(R.id.use_this_item).performClick();
        assertEquals("/sdcard/x.jpg", prefs.getString("clock image path0", null));
        // Use this stores selection 0 with the gold frame's ring, face and numerals, and keeps the
        // image path.
        assertEquals(0, prefs.getInt("selection id", -1));
        assertEquals(R.drawable.gold_ring, prefs.getInt("clock frame res", 0));
        assertEquals(R.drawable.gold_lamp, prefs.getInt("clock image res", 0));
        assertEquals(R.drawable.gold_ring_numerals, prefs.getInt("clock frame numerals res", 0));
        // It then opens the live wallpaper chooser, set to this app's wallpaper service.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, GLWallpaperService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void infoOpensAbout() {
        activity.findViewById(R.id.info_item).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Robolectric records the started intent but does not start the activity, so the about
        // screen is built here.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rate_review_layout).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.app.kaleidoclock"), store.getData());
        View version = about.findViewById(R.id.version_text);
        // Four taps on the version line do nothing visible. The fifth flips the test preference
        // off with a toast, and the next tap flips it back on.
        for (int i = 0; i < 4; i++) version.performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        version.performClick();
        assertFalse(about.preferences.getBoolean("test", true));
        assertEquals("test purchases off", ShadowToast.getTextOfLatestToast());
        version.performClick();
        assertTrue(about.preferences.getBoolean("test", false));
        assertEquals("test purchases on", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.close_x_button).performClick();
        assertTrue(about.isFinishing());
    }
}
