/*
 * Unit-tests how the config choosers rank candidates, using a test EGL10 that offers every given
 * config in order and reads component sizes from it. The wallpaper's chooser is expected to pick
 * the config with the closest colours among those whose depth and stencil suffice. Both choosers
 * must throw IllegalArgumentException when nothing fits.
 */
package com.app.kaleidoclock;

import static org.junit.Assert.*;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;

// Plain JUnit. No Proxy: its class initialiser would initialise EGL10, which fails for the whole JVM.
public class BaseEglConfigChooserTest {

    // alpha, blue, green, red, depth, stencil (EGL_ALPHA_SIZE .. EGL_STENCIL_SIZE)
    static class Config extends EGLConfig {
        final int[] sizes;
        Config(int... sizes) { this.sizes = sizes; }
    }

    // Matches all configs, in order.
    static class Egl implements EGL10 {
        final Config[] configs;
        Egl(Config[] configs) { this.configs = configs; }
        /**
         * Ignores the requested attributes; with out == null it only reports the count, and
         * otherwise it copies the first size configs.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] out, int size, int[] n) {
            if (out != null) System.arraycopy(configs, 0, out, 0, size);
            n[0] = configs.length;
            return true;
        }
        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attr, int[] v) {
            // EGL_ALPHA_SIZE through EGL_STENCIL_SIZE are consecutive constants, so attr -
            // EGL_ALPHA_SIZE indexes sizes directly; EGL_DEPTH_SIZE gives sizes[4].
            v[0] = ((Config) c).sizes[attr - EGL_ALPHA_SIZE];
            return true;
        }
        /**
         * The remaining methods only satisfy the interface and return false, null or 0.
         */
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int r) { return null; }
        public EGLDisplay eglGetDisplay(Object d) { return null; }
        public int eglGetError() { return 0; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
    }

    static EGLConfig choose(BaseEglConfigChooser chooser, Config... configs) {
        // The display is never read, so an empty anonymous EGLDisplay is enough.
        return chooser.chooseConfig(new Egl(configs), new EGLDisplay() {});
    }

    @Test
    public void closestColoursWinWhereDepthAndStencilSuffice() {
        Config rgba8 = new Config(8, 8, 8, 8, 24, 8);
        Config noDepth = new Config(0, 5, 6, 5, 0, 0);
        Config rgb565 = new Config(0, 5, 6, 5, 16, 0);
        Config rgb565s8 = new Config(0, 5, 6, 5, 24, 8);
        BaseEglConfigChooser app = new GLWallpaperService.ConfigChooser(true);
        // The expected choice is the 5-6-5 config with 16-bit depth. It wins over the 8-8-8-8
        // config, the 5-6-5 config without depth, and the 5-6-5 config with 24-bit depth and
        // stencil that follows it.
        assertSame(rgb565, choose(app, rgba8, noDepth, rgb565, rgb565s8));
        BaseEglConfigChooser stencil = new BaseEglConfigChooser.ComponentSizeChooser(8, 8, 8, 8, 0, 8);
        // Only rgb565s8 has stencil bits, so it is expected even though the request asks for 8-bit
        // colour.
        assertSame(rgb565s8, choose(stencil, rgb565, rgb565s8));
        // A list whose only config has no depth, and an empty list, must both fail rather than
        // return null.
        for (Config[] none : new Config[][] { { noDepth }, {} }) {
            try {
                choose(app, none);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
