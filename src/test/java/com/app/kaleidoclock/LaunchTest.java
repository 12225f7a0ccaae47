/*
 * Launches the main screen on a wide display and reads its thumbnail labels, its tool count and
 * the current frame name. It then builds the about screen and reads its title and version lines.
 */
package com.app.kaleidoclock;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    @Config(qualifiers = "w1200dp-h800dp")
    public void mainScreenShowsTheFramesTheToolsAndTheStoredFrame() {
        // Selection 2 shows Silver, which is the second thumbnail, so a selection id is not a
        // thumbnail position.
        RuntimeEnvironment.getApplication().getSharedPreferences("KALEIDOSCOPE_PREFS", 0)
                .edit().putInt("selection id", 2).commit();
        MainActivity activity = Device.launch();
        RecyclerView thumbnails = activity.findViewById(R.id.recycler_view);
        RecyclerView tools = activity.findViewById(R.id.tools_recyclerview);

        StringBuilder labels = new StringBuilder();
        // Each label is followed by a comma, hence the trailing comma in the expected string.
        for (int i = 0; i < thumbnails.getChildCount(); i++) {
            labels.append(((TextView) thumbnails.getChildAt(i).findViewById(R.id.clock_label)).getText()).append(',');
        }
        assertEquals("Gold,Silver,Rose Gold,Wood,White,Black,", labels.toString());
        assertEquals(6, tools.getChildCount());
        assertEquals("Silver", ((TextView) activity.findViewById(R.id.clock_name)).getText().toString());
    }

    @Test
    public void aboutShowsTheAppNameAndTheManifestsVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About KaleidoClock", about.aboutText.getText().toString());
        assertEquals("Version: 1.0", about.versionText.getText().toString());
    }
}
