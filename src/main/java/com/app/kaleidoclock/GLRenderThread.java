/*
 * Owns one EGL display, config and context for the life of the thread, and swaps window surfaces
 * as the wallpaper engine creates and destroys them. The engine's thread calls surfaceCreated,
 * onWindowResize, surfaceDestroyed and requestExitAndWait. Each of these writes lock-guarded
 * fields and wakes the loop. The loop waits until it has a holder and a non-zero size, attaches a
 * surface when needed, passes size changes to onSurfaceChanged, and then draws and swaps frames
 * without holding the lock. surfaceInUse is the handshake that lets surfaceDestroyed block until
 * the loop has dropped the surface.
 */
package com.app.kaleidoclock;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the renderer continuously into the wallpaper's surface, as GLSurfaceView's own thread
 * does for a view. The engine's calls set the state under one lock; the loop waits on it.
 * EGL is first touched once a surface with a size has been handed in, and it is set up once:
 * the context lives until the thread ends, only the window surface follows the engine's.
 */
class GLRenderThread extends Thread {

    private final GLSurfaceView.Renderer renderer;
    private final GLSurfaceView.EGLConfigChooser chooser;
    private final GLSurfaceView.EGLContextFactory contextFactory;
    private final GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory;
    private final GLSurfaceView.GLWrapper wrapper;

    // Guarded by lock: set from the engine's thread, read by the loop.
    private final Object lock = new Object();
    private SurfaceHolder holder;
    private int width, height;
    private boolean sizeChanged;
    private boolean done;
    // True from the moment the loop takes a holder until it has destroyed that holder's surface.
    private boolean surfaceInUse;

    // Used only on this thread.
    private EGL10 egl;
    private EGLDisplay display;
    private EGLConfig config;
    private EGLContext context;
    private EGLSurface surface;

    GLRenderThread(GLSurfaceView.Renderer renderer, GLSurfaceView.EGLConfigChooser chooser, GLSurfaceView.EGLContextFactory contextFactory, GLSurfaceView.EGLWindowSurfaceFactory surfaceFactory, GLSurfaceView.GLWrapper wrapper) {
        this.renderer = renderer;
        this.chooser = chooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.wrapper = wrapper;
    }

    void surfaceCreated(SurfaceHolder holder) {
        synchronized (lock) {
            // Only the holder is stored; no frame is drawn until onWindowResize has also given a
            // non-zero size.
            this.holder = holder;
            lock.notifyAll();
        }
    }

    /**
     * Returns once the loop no longer draws into the surface (or has ended), since the surface
     * goes away when the engine's callback returns.
     */
    void surfaceDestroyed() {
        synchronized (lock) {
            holder = null;
            lock.notifyAll();
            // The loop clears surfaceInUse at the top of its next pass, after the frame in
            // progress has been swapped, so this waits for at most one frame.
            while (surfaceInUse) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // On interrupt this returns early with the interrupt flag restored, possibly
                    // before the surface has been released.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    void onWindowResize(int w, int h) {
        synchronized (lock) {
            width = w;
            height = h;
            sizeChanged = true;
            lock.notifyAll();
        }
    }

    /**
     * Ends the loop and returns once the thread has ended. The thread releases EGL itself on its
     * way out, also when the loop died.
     */
    void requestExitAndWait() {
        synchronized (lock) {
            done = true;
            lock.notifyAll();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        try {
            loop();
        } catch (InterruptedException e) {
            // Nothing interrupts this thread; if something does, it ends like an exit.
        } finally {
            finishEgl();
            synchronized (lock) {
                // Clearing this here, even after an exception, keeps a waiting surfaceDestroyed
                // from blocking forever.
                surfaceInUse = false;
                lock.notifyAll();
            }
        }
    }

    private void loop() throws InterruptedException {
        GL10 gl = null;
        while (true) {
            SurfaceHolder newHolder = null;
            boolean resized;
            int w, h;
            synchronized (lock) {
                while (true) {
                    if (done) {
                        return;
                    }
                    // The release happens under the lock, so surfaceDestroyed wakes only once the
                    // surface is gone.
                    if (holder == null && surfaceInUse) {
                        releaseSurface();
                        surfaceInUse = false;
                        lock.notifyAll();
                    }
                    if (holder != null && width > 0 && height > 0) {
                        break;
                    }
                    lock.wait();
                }
                // A holder already in use is not taken again; a new surface is made only after the
                // previous one has been released.
                if (!surfaceInUse) {
                    newHolder = holder;
                    surfaceInUse = true;
                }
                resized = sizeChanged;
                sizeChanged = false;
                w = width;
                h = height;
            }

            if (newHolder != null) {
                boolean newContext = false;
                if (egl == null) {
                    // The first touch of EGL: only here, once a surface exists.
                    egl = (EGL10) EGLContext.getEGL();
                    display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                    egl.eglInitialize(display, new int[2]);
                    config = chooser.chooseConfig(egl, display);
                    context = contextFactory.createContext(egl, display, config);
                    newContext = true;
                }
                surface = surfaceFactory.createWindowSurface(egl, display, config, newHolder);
                egl.eglMakeCurrent(display, surface, surface, context);
                GL contextGl = context.getGL();
                gl = (GL10) (wrapper != null ? wrapper.wrap(contextGl) : contextGl);
                // onSurfaceCreated runs only with a new context; later surfaces reuse that
                // context, so objects the renderer created in it stay valid.
                if (newContext) {
                    renderer.onSurfaceCreated(gl, config);
                }
                // A new surface always gets onSurfaceChanged before its first frame, even when the
                // size has not changed.
                resized = true;
            }

            // gl keeps the value set in the pass that attached the surface; resized is true only
            // in that pass or after onWindowResize.
            if (resized) {
                renderer.onSurfaceChanged(gl, w, h);
            }
            // Drawing and swapping happen outside the lock, so engine calls wait for a frame only
            // when surfaceDestroyed waits for surfaceInUse.
            renderer.onDrawFrame(gl);
            egl.eglSwapBuffers(display, surface);
        }
    }

    // Makes nothing current and destroys the window surface; the context stays for the next one.
    private void releaseSurface() {
        if (surface != null) {
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            surfaceFactory.destroySurface(egl, display, surface);
            surface = null;
        }
    }

    // Without a surface ever handed in EGL was never touched, and nothing is to be released.
    private void finishEgl() {
        if (egl == null) {
            return;
        }
        releaseSurface();
        if (context != null) {
            contextFactory.destroyContext(egl, display, context);
            context = null;
        }
        egl.eglTerminate(display);
        egl = null;
    }
}
