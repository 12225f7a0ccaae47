/*
 * Not a behaviour test; nothing is asserted, and its output is read by a person. It launches the
 * app on a phone-sized Robolectric device with native graphics, so drawing produces real pixels.
 * It prints the frame name and renderer, saves the whole screen as a PNG, then creates and
 * destroys the wallpaper engine.
 */
package com.app.kaleidoclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its Android host: `mvn test -Dtest=Start`. Not one of the
 * tests; it does what a phone with OpenGL ES 2.0 does and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Device.launch();
        System.out.println("Launched MainActivity: frame \"" + ((TextView) activity.findViewById(R.id.clock_name)).getText()
                + "\", renderer " + Device.fragment(activity).renderer);

        View screen = activity.getWindow().getDecorView();
        // The decor view gets its size from the launch's layout; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist or opening
        // the stream fails.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen, " + bitmap.getWidth() + " x " + bitmap.getHeight() + ", to " + png);

        WallpaperService.Engine engine = Robolectric.setupService(GLWallpaperService.class).onCreateEngine();
        engine.onCreate(new ShadowSurfaceView.FakeSurfaceHolder());
        System.out.println("Created the wallpaper's engine: " + engine.getClass().getName());
        // Only reported here; GLWallpaperServiceTest is where the thread's end is checked.
        engine.onDestroy();
        System.out.println("Destroyed the engine; its GL thread has ended");
    }
}
