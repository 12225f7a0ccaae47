/*
 * Runs on the GL thread each frame. It advances the face region's offset and the pattern's angle
 * by the time since the last frame, draws twelve plain or mirrored wedges of that region, then
 * draws the chosen dial as two triangles. Settings arrive through volatile fields written by the
 * UI thread and take effect on the next frame. Quad rebuilds and viewport changes wait for
 * onDrawFrame through the stale flag and the viewport array. Every quad shares the projection
 * array, so resize updates them all without touching the quads.
 */
package com.app.kaleidoclock;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the kaleidoscope: SEGMENTS wedges of one region of the face image, every other one
 * mirrored, then the dial (ring with or without numerals) over it.
 */
public class ClockRenderer implements GLSurfaceView.Renderer {
    // TexturedQuad resizes every texture so its shorter side is 900 px; the dials are square.
    static final float TEXTURE_SIZE = 900f;
    // Side in px of the face region each wedge shows, and how far it can move inside 900 × 900.
    static final float REGION = 300f;
    static final float TRAVEL = TEXTURE_SIZE - REGION;
    // At tile scale 1 the region moves 30 px a second; at rotation speed 1 the pattern turns 10°.
    static final float PIXELS_PER_SECOND = 30f;
    static final float DEGREES_PER_SECOND = 10f;
    static final int SEGMENTS = 12;
    // One 30° wedge of radius 0.9 (inside the ring): top left on the 30° edge, bottom left at the
    // centre, bottom right on the x axis.
    private static final float[] WEDGE = {0.779423f, 0.45f, 0f, 0f, 0.9f, 0f};
    // Half of a square of side 2; drawn twice, the second time turned 180°.
    private static final float[] DIAL = {-1f, 1f, -1f, -1f, 1f, -1f};

    final Context context;
    // Set from the UI thread, read by the GL thread on its next frame.
    volatile int numeralsResId, ringResId, imageResId;
    volatile String imagePath;
    volatile boolean primaryDialVisible, lightTheme;
    /**
     * rotationSpeed starts at 0, so the pattern stands still until setRotationSpeed is called;
     * scale and tileScale start at 1.
     */
    volatile float scale = 1f, tileScale = 1f, rotationSpeed;
    // The quads are stale after setDials/setImagePath; a new surface size waits for the next frame.
    volatile boolean stale;
    volatile int[] viewport;

    // GL thread only. The quads keep this array and see it change.
    final float[] projection = new float[16];
    TexturedQuad face, ring, numerals;
    // The last frame's dial and background shade (1 light, 0 dark).
    TexturedQuad dial;
    float background;
    // Distance in px the face region has moved (wrapped at 4 × TRAVEL) and the pattern's angle.
    float offset, angle;
    long lastFrameTime;

    public ClockRenderer(Context context, int numeralsResId, int ringResId, int imageResId, boolean numbersVisible, boolean lightBackground) {
        this.context = context;
        this.numeralsResId = numeralsResId;
        this.ringResId = ringResId;
        this.imageResId = imageResId;
        this.primaryDialVisible = numbersVisible;
        this.lightTheme = lightBackground;
    }
    public ClockRenderer(Context context, int numeralsResId, int ringResId, String imagePath, boolean numbersVisible, boolean lightBackground) {
        // The default face, as the callers' own, until setDials gives the frame's.
        this(context, numeralsResId, ringResId, R.drawable.gold_lamp, numbersVisible, lightBackground);
        this.imagePath = imagePath;
    }

    /**
     * Throws RuntimeException carrying the compile log, and deletes the failed shader first so no
     * handle is left behind.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader: " + log);
        }
        return shader;
    }
    public void setScale(float scale) { this.scale = scale; }
    public void setTileScale(float tileScale) { this.tileScale = tileScale; }
    public void setRotationSpeed(float rotationSpeed) { this.rotationSpeed = rotationSpeed; }
    public void setDials(int numeralsResId, int ringResId, int imageResId, boolean numbersVisible) {
        this.numeralsResId = numeralsResId;
        this.ringResId = ringResId;
        this.imageResId = imageResId;
        this.primaryDialVisible = numbersVisible;
        stale = true;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        stale = true;
    }
    public boolean isPrimaryDialVisible() { return primaryDialVisible; }
    public void showPrimaryDial() { primaryDialVisible = true; }
    public void showSecondaryDial() { primaryDialVisible = false; }
    public boolean isLightTheme() { return lightTheme; }
    public void useLightTheme() { lightTheme = true; }
    public void useDarkTheme() { lightTheme = false; }
    /**
     * A fresh array on every call, so onDrawFrame always reads a width and height that came from
     * the same call.
     */
    public void setViewport(int width, int height) { viewport = new int[]{width, height}; }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Bitmaps are uploaded with premultiplied alpha: the ring's clear middle shows the face.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        loadQuads();
        // The first frame's elapsed time counts from here, not from construction.
        lastFrameTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        resize(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read once and then cleared; a later setViewport stores a new array, which the next frame
        // applies.
        int[] size = viewport;
        if (size != null) {
            viewport = null;
            resize(size[0], size[1]);
        }
        if (stale) loadQuads();
        background = lightTheme ? 1f : 0f;
        GLES20.glClearColor(background, background, background, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        long now = SystemClock.uptimeMillis();
        // Motion follows real elapsed time: a 16 ms frame at tileScale 1 moves the region 0.48 px,
        // and at rotationSpeed 1 turns the pattern 0.16°.
        float seconds = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        // The wrap at 4 × TRAVEL = 2400 is a whole number of bounce cycles on both axes (y cycles
        // every 1200, x moves at offset / 2), so the wrap causes no jump.
        offset = (offset + seconds * tileScale * PIXELS_PER_SECOND) % (4 * TRAVEL);
        angle = (angle + seconds * rotationSpeed * DEGREES_PER_SECOND) % 360f;

        // The region bounces inside the face's 900 × 900 corner, across at half the speed it goes up.
        float x = bounce(offset / 2), y = bounce(offset);
        float wedge = 360f / SEGMENTS;
        for (int i = 0; i < SEGMENTS; i++) {
            // Rotation comes before the scale: mirroring y turns the angle the other way.
            boolean mirrored = i % 2 == 1;
            face.setScale(1f, mirrored ? -1f : 1f);
            // For i = 0 the wedge turns by -angle; for i = 1, mirrored, it turns by angle + 60°;
            // each later pair steps on by another 60°.
            face.setRotation(mirrored ? angle + wedge * (i + 1) : -angle - wedge * i);
            face.drawAt(x, y, REGION, REGION, 0f, scale);
        }

        // Chosen on every frame, so showPrimaryDial or showSecondaryDial takes effect without
        // rebuilding the quads.
        dial = primaryDialVisible ? numerals : ring;
        dial.setRotation(0f);
        dial.drawAt(0f, 0f, TEXTURE_SIZE, TEXTURE_SIZE, 0f, scale);
        dial.setRotation(180f);
        dial.drawAt(0f, 0f, TEXTURE_SIZE, TEXTURE_SIZE, (float) Math.PI, scale);
    }

    private static float bounce(float distance) {
        float d = distance % (2 * TRAVEL);
        // A triangle wave between 0 and 600: distances of 0, 600, 900 and 1200 give 0, 600, 300
        // and 0.
        return d > TRAVEL ? 2 * TRAVEL - d : d;
    }

    /** Builds the quads; they load their textures, so this runs on the GL thread. */
    private void loadQuads() {
        // Cleared before building, so a setDials or setImagePath that arrives during the load sets
        // it again and the next frame rebuilds.
        stale = false;
        // Read once, so the face is built from a single path even if setImagePath runs during the
        // load.
        String path = imagePath;
        // No path, or a file that is gone or holds no image, falls back to the frame's face.
        face = new TexturedQuad(context, path, imageResId, WEDGE, projection);
        ring = new TexturedQuad(context, ringResId, DIAL, projection);
        numerals = new TexturedQuad(context, numeralsResId, DIAL, projection);
    }

    /** Keeps the dial round and whole in the shorter side; a 0 size (no surface yet) is skipped. */
    private void resize(int width, int height) {
        if (width == 0 || height == 0) return;
        GLES20.glViewport(0, 0, width, height);
        // At 1920 × 1080 the ratio is 1.78, so x spans ±1.78 and y spans ±1; at 1080 × 1920 y
        // spans ±1.78 and x spans ±1. In both cases the dial, 2 units wide, stays whole.
        float ratio = (float) width / height;
        // Left/right and bottom/top are swapped: the view from z = -6 mirrors x, and a quad's top
        // samples the bitmap's last row, so both axes are flipped back to show images upright.
        if (ratio >= 1f) Matrix.orthoM(projection, 0, ratio, -ratio, 1f, -1f, 1f, 10f);
        else Matrix.orthoM(projection, 0, 1f, -1f, 1f / ratio, -1f / ratio, 1f, 10f);
    }
}
