package android.support.v8.renderscript;
// SKELETON ONLY (signatures for compiling); to be replaced.
import android.content.Context;
public class RenderScript {
    public static RenderScript create(Context context) { return new RenderScript(); }
}
