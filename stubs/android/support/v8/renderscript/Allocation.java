// Stand-in for the support RenderScript library (no registry serves it), computing on the CPU: an
// allocation holds a copy of a bitmap's ARGB pixels.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public enum MipmapControl { MIPMAP_NONE }

    private final int width, height;
    private final int[] pixels;

    private Allocation(Bitmap b) {
        width = b.getWidth();
        height = b.getHeight();
        pixels = new int[width * height];
        b.getPixels(pixels, 0, width, 0, 0, width, height);
    }
    /** Copies the pixels at once, so the bitmap may be recycled afterwards. */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) { return new Allocation(b); }
    public void copyTo(Bitmap b) { b.setPixels(pixels, 0, width, 0, 0, width, height); }
    public void copyTo(int[] d) { System.arraycopy(pixels, 0, d, 0, pixels.length); }
    public void copyFrom(int[] d) { System.arraycopy(d, 0, pixels, 0, pixels.length); }
    /**
     * Empty in this stub, unlike the support library, where destroy frees the allocation's native
     * memory.
     */
    public void destroy() { }
}
