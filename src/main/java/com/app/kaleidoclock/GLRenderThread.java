package com.app.kaleidoclock;

// SKELETON ONLY (signatures for compiling); to be replaced by the real thread.
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

class GLRenderThread extends Thread {
    GLRenderThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser chooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper wrapper) { }
    void surfaceCreated(SurfaceHolder holder) { }
    void surfaceDestroyed() { }
    void onWindowResize(int w, int h) { }
    void requestExitAndWait() { }
}
