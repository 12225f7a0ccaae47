/*
 * Creates and destroys EGL contexts for a GLSurfaceView, requesting the client API version given
 * to the constructor. The attribute list pairs CONTEXT_CLIENT_VERSION with that version and ends
 * with EGL_NONE. With version 0, as the no-argument constructor leaves it, no attribute list is
 * passed and EGL uses its default.
 */
package com.app.kaleidoclock;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class ContextVersionFactory implements GLSurfaceView.EGLContextFactory {
    private int CONTEXT_CLIENT_VERSION = 0x3098;
    private int clientVersion;

    public ContextVersionFactory() {
    }

    public ContextVersionFactory(int version) {
        this.clientVersion = version;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        int[] attribs = {
                CONTEXT_CLIENT_VERSION, clientVersion,
                EGL10.EGL_NONE
        };
        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, clientVersion != 0 ? attribs : null);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay eglDisplay, EGLContext eglContext) {
        egl.eglDestroyContext(eglDisplay, eglContext);
    }
}
