package com.app.kaleidoclock;

// SKELETON ONLY (signatures for compiling); to be replaced by the real renderer.
import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ClockRenderer implements GLSurfaceView.Renderer {
    public ClockRenderer(Context context, int numeralsResId, int ringResId, int imageResId, boolean numbersVisible, boolean lightBackground) { }
    public ClockRenderer(Context context, int numeralsResId, int ringResId, String imagePath, boolean numbersVisible, boolean lightBackground) { }
    public static int compileShader(int type, String source) { return 0; }
    public void setScale(float scale) { }
    public void setTileScale(float tileScale) { }
    public void setRotationSpeed(float rotationSpeed) { }
    public void setDials(int numeralsResId, int ringResId, int imageResId, boolean numbersVisible) { }
    public void setImagePath(String imagePath) { }
    public boolean isPrimaryDialVisible() { return false; }
    public void showPrimaryDial() { }
    public void showSecondaryDial() { }
    public boolean isLightTheme() { return false; }
    public void useLightTheme() { }
    public void useDarkTheme() { }
    public void setViewport(int width, int height) { }
    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) { }
    @Override public void onSurfaceChanged(GL10 gl, int width, int height) { }
    @Override public void onDrawFrame(GL10 gl) { }
}
