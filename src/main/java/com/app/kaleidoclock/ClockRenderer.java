package com.app.kaleidoclock;

// SKELETON: the state its callers set is final in name; the drawing is still to be written.
import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ClockRenderer implements GLSurfaceView.Renderer {
    final Context context;
    // Set from the UI thread, read by the GL thread on its next frame.
    volatile int numeralsResId, ringResId, imageResId;
    volatile String imagePath;
    volatile boolean primaryDialVisible, lightTheme;
    volatile float scale = 1f, tileScale = 1f, rotationSpeed;

    public ClockRenderer(Context context, int numeralsResId, int ringResId, int imageResId, boolean numbersVisible, boolean lightBackground) {
        this.context = context;
        this.numeralsResId = numeralsResId;
        this.ringResId = ringResId;
        this.imageResId = imageResId;
        this.primaryDialVisible = numbersVisible;
        this.lightTheme = lightBackground;
    }
    public ClockRenderer(Context context, int numeralsResId, int ringResId, String imagePath, boolean numbersVisible, boolean lightBackground) {
        this(context, numeralsResId, ringResId, 0, numbersVisible, lightBackground);
        this.imagePath = imagePath;
    }
    public static int compileShader(int type, String source) { return 0; }
    public void setScale(float scale) { this.scale = scale; }
    public void setTileScale(float tileScale) { this.tileScale = tileScale; }
    public void setRotationSpeed(float rotationSpeed) { this.rotationSpeed = rotationSpeed; }
    public void setDials(int numeralsResId, int ringResId, int imageResId, boolean numbersVisible) {
        this.numeralsResId = numeralsResId;
        this.ringResId = ringResId;
        this.imageResId = imageResId;
        this.primaryDialVisible = numbersVisible;
    }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public boolean isPrimaryDialVisible() { return primaryDialVisible; }
    public void showPrimaryDial() { primaryDialVisible = true; }
    public void showSecondaryDial() { primaryDialVisible = false; }
    public boolean isLightTheme() { return lightTheme; }
    public void useLightTheme() { lightTheme = true; }
    public void useDarkTheme() { lightTheme = false; }
    public void setViewport(int width, int height) { }
    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
    @Override public void onSurfaceChanged(GL10 gl, int width, int height) { }
    @Override public void onDrawFrame(GL10 gl) { }
}
