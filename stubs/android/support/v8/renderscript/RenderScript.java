// Stand-in for the support RenderScript library (no registry serves it); everything runs on the
// CPU, so the context holds nothing.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() { }
    public static RenderScript create(Context context) { return new RenderScript(); }
    /**
     * Does nothing here; the real one ends the context.
     */
    public void destroy() { }
}
