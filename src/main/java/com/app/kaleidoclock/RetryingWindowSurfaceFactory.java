/*
 * Supplies window surfaces to a GLSurfaceView by calling eglCreateWindowSurface until it returns
 * non-null, sleeping 10 ms between attempts, and destroys surfaces with eglDestroySurface.
 */
package com.app.kaleidoclock;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class RetryingWindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig, Object nativeWindow) {

        EGLSurface eglSurface = null;
        // retry every 10 ms until a surface could be created
        while (eglSurface == null) {
            try {
                // Any Throwable from the EGL call is swallowed and counts as a failed attempt, and
                // an interrupt during the sleep is ignored as well. The method therefore returns
                // only with a non-null surface and blocks the calling thread until then.
                try {
                eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, nativeWindow, null);
                } catch (Throwable t) {} finally {
                    if (eglSurface == null) {
                        Thread.sleep(10);
                    }
                }
            } catch (InterruptedException e) {
            }
        }
        return eglSurface;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay eglDisplay, EGLSurface eglSurface) {
        egl.eglDestroySurface(eglDisplay, eglSurface);
    }
}
