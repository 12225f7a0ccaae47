package android.support.v8.renderscript;

// Stand-in for the support RenderScript library (no registry serves it); everything runs on the
// CPU, so the context holds nothing.
import android.content.Context;

public class RenderScript {
    private RenderScript() { }
    public static RenderScript create(Context context) { return new RenderScript(); }
}
