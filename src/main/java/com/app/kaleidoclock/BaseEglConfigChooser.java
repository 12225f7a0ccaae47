package com.app.kaleidoclock;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Queries EGL twice: first for the number of matching configs, then for the configs themselves.
 * Subclasses then pick one.
 */
abstract class BaseEglConfigChooser implements GLSurfaceView.EGLConfigChooser {

    protected           int[]   configSpec;

    /**
     * Creates a new config chooser.
     * @param configSpec    An array of parameters passed to the {@code eglChooseConfig} function.
     */
    public BaseEglConfigChooser(final int[] configSpec) {
        this.configSpec = configSpec;
    }

    /**
     * Chooses the "best" {@link EGLConfig}.
     * @param egl   EGL object.
     * @param display   EGLDisplay object.
     */
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfigs = new int[1];
        // Passing no array and size 0 only counts the matches.
        egl.eglChooseConfig(display, configSpec, null, 0, numConfigs);

        int len = numConfigs[0];
        // Throws rather than return null when nothing matches.
        if (len <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        EGLConfig[] configs = new EGLConfig[len];
        egl.eglChooseConfig(display, configSpec, configs, len, numConfigs);

        // A null pick also throws, so chooseConfig never returns null.
        EGLConfig config = pickConfig(egl, display, configs);
        if (config != null) {
            return config;
        }
        throw new IllegalArgumentException("No config chosen");
    }
    abstract EGLConfig pickConfig(final EGL10 egl, final EGLDisplay display, final EGLConfig[] configs);

    /**
     * The ComponentSizeChooser class can be used to choose an EGL config whose color channel sizes
     * are closest to the requested values and whose depth buffer size and stencil buffer size
     * match or exceed the requested values.
     */
    public static class ComponentSizeChooser extends BaseEglConfigChooser {

        protected int red, green, blue, alpha, depth, stencil;
        private int[] attribValue = new int[1];

        /**
         * Creates a new instance of the chooser.
         * @param red                   The desired red channel size.
         * @param green                 The desired green channel size.
         * @param blue                  The desired blue channel size.
         * @param alpha                 The desired alpha channel size.
         * @param depth                 The desired depth buffer size (can be {@code 0}).
         * @param stencil               The desired stencil buffer size (can be {@code 0}).
         */
        public ComponentSizeChooser(final int red, final int green, final int blue, final int alpha, final int depth, final int stencil) {
            // EGL treats these sizes as minimums when matching. EGL_NONE ends the attribute list.
            super(new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue, EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil, EGL10.EGL_NONE });
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            this.depth = depth;
            this.stencil = stencil;
        }

        /**
         * Try to retrieve the value of a config attribute.
         * @param egl           EGL object.
         * @param display       EGLDisplay object.
         * @param config        EGLConfig object.
         * @param attribute     The attribute to query.
         * @param defaultValue  Default value to use if retrieval fails.
         */
        private int getConfigAttrib(final EGL10 egl, final EGLDisplay display, final EGLConfig config, final int attribute, final int defaultValue) {
            // Reuses one scratch array, so calls on the same instance must not overlap.
            return egl.eglGetConfigAttrib(display, config, attribute, attribValue) ? attribValue[0] : defaultValue;
        }

        @Override
        public EGLConfig pickConfig(final EGL10 egl, final EGLDisplay display, final EGLConfig[] configs) {
            EGLConfig result = null;
            // A config scoring 1000 or more is never chosen. On equal scores, the earlier config
            // wins.
            int minScore = 1000;
            for (EGLConfig config : configs) {
                // A failed query counts as 0, so it passes only when depth or stencil 0 is
                // requested.
                final int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                final int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depth) && (s >= stencil)) {
                    final int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    final int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    final int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    final int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    // Sum of channel-size differences. Example: requesting 8,8,8,0 against a
                    // 5,6,5,0 config scores 3+2+3+0 = 8.
                    final int score = Math.abs(r - red) + Math.abs(g - green) + Math.abs(b - blue) + Math.abs(a - alpha);
                    if (score < minScore) {
                        minScore = score;
                        result = config;
                    }
                }
            }
            return result;
        }
    }
}
