package android.support.v8.renderscript;
// SKELETON ONLY (signatures for compiling); to be replaced.
import android.graphics.Bitmap;
public class Allocation {
    public enum MipmapControl { MIPMAP_NONE }
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) { return new Allocation(); }
    public void copyTo(Bitmap b) { }
    public void destroy() { }
}
