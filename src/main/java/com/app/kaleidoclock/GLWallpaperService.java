/*
 * Live wallpaper service whose engine draws the clock with OpenGL on its own render thread. Each
 * engine builds a ClockRenderer from the shared preference file in its constructor, starts a
 * GLRenderThread for it, and forwards surface creation, resizing and destruction to that thread.
 * When the wallpaper becomes visible again, the engine rereads the preferences and pushes any
 * changed settings into the existing renderer rather than building a new one. The outer
 * preferences field is set in createRenderer and read later by onVisibilityChanged.
 */
package com.app.kaleidoclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;

public class GLWallpaperService extends WallpaperService {

    private SharedPreferences preferences;

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {

        /**
         * Last surface size from onSurfaceChanged; it stays 0 until the first resize and is
         * reapplied each time the wallpaper turns visible.
         */
        int surfaceWidth;
        int surfaceHeight;
        /**
         * Settings last applied to the renderer; onVisibilityChanged compares fresh preference
         * values against these to decide whether to update it.
         */
        int selectionId;
        float speed;
        float rotationSpeed;
        float scale;
        boolean numbersVisible;
        boolean lightBackground;
        String clockImagePath;
        private GLRenderThread glThread;
        private GLSurfaceView.EGLConfigChooser configChooser;
        private GLSurfaceView.EGLContextFactory contextFactory;
        private GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
        private GLSurfaceView.GLWrapper glWrapper;
        private ClockRenderer renderer;
        private int clientVersion;

        /**
         * Order matters: the client version must be set before setRenderer, which builds the
         * context factory from it, and the renderer must exist before setRenderer hands it to the
         * thread.
         */
        public GLEngine() {
            super();
            setClientVersion(2);
            renderer = createRenderer();
            setRenderer(renderer);
        }

        private ClockRenderer createRenderer() {

            preferences = getBaseContext().getSharedPreferences("KALEIDOSCOPE_PREFS", Context.MODE_PRIVATE);

            final int numeralsId = preferences.getInt("clock frame numerals res", R.drawable.gold_ring_numerals);
            final int ringId = preferences.getInt("clock frame res", R.drawable.gold_ring);
            final int imageId = preferences.getInt("clock image res", R.drawable.gold_lamp);

            numbersVisible = preferences.getBoolean("numbers visible", true);
            lightBackground = preferences.getBoolean("light bg", true);

            selectionId = preferences.getInt("selection id", 0);
            // The custom image path is stored per clock, keyed by the selection id appended to the
            // key text; for example, selection id 3 reads "clock image path3".
            clockImagePath = preferences.getString("clock image path" + selectionId, null);
            scale = preferences.getFloat("scale", 1f);
            speed = preferences.getFloat("speed", 1f);
            rotationSpeed = preferences.getFloat("rotation speed", 0f);

            File clockImageFile = null;

            if(clockImagePath != null) {
                clockImageFile = new File(clockImagePath);
            }

            // Short-circuiting keeps exists() from running on a null file; a saved path whose file
            // is gone falls back to the drawable image id.
            if(clockImagePath == null || !clockImageFile.exists()) {
                renderer = new ClockRenderer(GLWallpaperService.this, numeralsId, ringId, imageId, numbersVisible, lightBackground);
            } else {
                renderer = new ClockRenderer(GLWallpaperService.this, numeralsId, ringId, clockImagePath, numbersVisible, lightBackground);
            }

            renderer.setScale(scale);
            renderer.setRotationSpeed(rotationSpeed);
            // The tile scale is taken from the "speed" preference, not from scale.
            this.renderer.setTileScale(speed);

            return renderer;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if(visible) {
                renderer.setViewport(surfaceWidth, surfaceHeight);
                // This local shadows the selectionId field, so the comparison below needs this. to
                // reach the cached value.
                int selectionId = preferences.getInt("selection id", 0);
                float newScale = preferences.getFloat("scale", 1f);
                float newSpeed = preferences.getFloat("speed", 1f);
                float newRotationSpeed = preferences.getFloat("rotation speed", 0f);
                boolean numbers = preferences.getBoolean("numbers visible", true);
                boolean light = preferences.getBoolean("light bg", true);
                String newImagePath = preferences.getString("clock image path" + selectionId, null);

                // Floats are compared exactly. Together, the two path clauses catch every change
                // of the image path: old null and new set, or old set and new null or different;
                // both null counts as unchanged.
                if(selectionId != this.selectionId || newScale != scale || newSpeed != speed ||
                        newRotationSpeed != rotationSpeed || numbers != numbersVisible ||
                        light != lightBackground ||
                        (newImagePath != null && !newImagePath.equals(clockImagePath)) ||
                        (clockImagePath != null && !clockImagePath.equals(newImagePath))) {

                    this.selectionId = selectionId;

                    // Frame and image resource ids are not cached, so they are reread here and
                    // pushed along with every other setting.
                    final int newNumeralsId = preferences.getInt("clock frame numerals res", R.drawable.gold_ring_numerals);
                    final int newRingId = preferences.getInt("clock frame res", R.drawable.gold_ring);
                    final int newImageId = preferences.getInt("clock image res", R.drawable.gold_lamp);
                    scale = newScale;
                    speed = newSpeed;
                    rotationSpeed = newRotationSpeed;
                    numbersVisible = numbers;
                    lightBackground = light;
                    clockImagePath = newImagePath;

                    File clockImageFile = null;
                    if(clockImagePath != null)
                        clockImageFile = new File(clockImagePath);

                    // A path whose file is missing is passed as null rather than as the stale
                    // path.
                    if(clockImagePath != null && clockImageFile.exists()) {
                        renderer.setImagePath(clockImagePath);
                    } else {
                        renderer.setImagePath(null);
                    }

                    renderer.setDials(newNumeralsId, newRingId, newImageId, numbersVisible);
                    if(lightBackground) {
                        renderer.useLightTheme();
                    } else {
                        renderer.useDarkTheme();
                    }

                    renderer.setScale(scale);
                    renderer.setTileScale(speed);
                    renderer.setRotationSpeed(rotationSpeed);
                }
            }
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glThread.requestExitAndWait();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The thread gets the new size first, and the size is then cached for the viewport
            // reset in onVisibilityChanged.
            glThread.onWindowResize(width, height);
            super.onSurfaceChanged(holder, format, width, height);

            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d("GLWallpaperService", "onSurfaceCreated()");
            glThread.surfaceCreated(holder);
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d("GLWallpaperService", "onSurfaceDestroyed()");
            glThread.surfaceDestroyed();
            super.onSurfaceDestroyed(holder);
        }

        public void setClientVersion(int version) {
            this.clientVersion = version;
        }

        /**
         * Fills in a default config chooser, context factory and window surface factory wherever
         * none is set, then starts exactly one render thread; glWrapper is never assigned here, so
         * it is passed as null.
         */
        public void setRenderer(GLSurfaceView.Renderer renderer) {
            this.checkRendererNotSet();

            if(this.configChooser == null) {
                this.configChooser = new ConfigChooser(true);
            }
            if(this.contextFactory == null) {
                this.contextFactory = new ContextVersionFactory(this.clientVersion);
            }
            if(this.surfaceFactory == null) {
                this.surfaceFactory = new RetryingWindowSurfaceFactory();
            }

            this.glThread = new GLRenderThread(renderer, this.configChooser, this.contextFactory, this.surfaceFactory, this.glWrapper);
            this.glThread.start();
        }

        /**
         * A second setRenderer call throws here instead of starting another render thread.
         */
        private void checkRendererNotSet() {
            if(this.glThread != null) {
                throw new IllegalStateException("setRenderer has already been called for this instance.");
            }
        }
    }

    public static class ConfigChooser extends BaseEglConfigChooser.ComponentSizeChooser {
        /**
         * The six arguments go to the parent first; red, green and blue are then overwritten with
         * 5, 6 and 5, and the fifth argument is 16 when useDepth is true and 0 otherwise.
         */
        public ConfigChooser(boolean useDepth) {
            super(4, 4, 4, 0, useDepth ? 16 : 0, 0);
            this.red = 5;
            this.green = 6;
            this.blue = 5;
        }
    }
}
