/*
 * Copies the input allocation into an int array, averages each output pixel's box of input pixels
 * channel by channel, and writes the result into the output allocation. All four sizes must be set
 * before runDownsample is called, and the allocations must hold inputWidth × inputHeight and
 * outputWidth × outputHeight pixels.
 */
package com.app.kaleidoclock;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

/**
 * Resizes by box averaging: each output pixel is the average, per ARGB channel, of the input
 * pixels in its box (at least one input pixel, so enlarging repeats pixels).
 */
public class AverageDownsampleScript {
    private Allocation input;
    private int inputWidth, inputHeight, outputWidth, outputHeight;

    public AverageDownsampleScript(RenderScript rs) { }
    public void setInputAllocation(Allocation a) { input = a; }
    public void setInputWidth(int w) { inputWidth = w; }
    public void setInputHeight(int h) { inputHeight = h; }
    // AppUtils passes the output width and height.
    public void setScaleX(int w) { outputWidth = w; }
    public void setScaleY(int h) { outputHeight = h; }

    public void runDownsample(Allocation out) {
        int[] in = new int[inputWidth * inputHeight];
        input.copyTo(in);
        int[] pixels = new int[outputWidth * outputHeight];
        for (int y = 0; y < outputHeight; y++) {
            int top = y * inputHeight / outputHeight;
            // Box edges come from integer division, and Math.max keeps every box at least one
            // pixel wide. Scaling 2 px to 5 gives boxes starting at 0, 0, 0, 1, 1; scaling 900 to
            // 300 gives 3-pixel boxes.
            int bottom = Math.max(top + 1, (y + 1) * inputHeight / outputHeight);
            for (int x = 0; x < outputWidth; x++) {
                int left = x * inputWidth / outputWidth;
                int right = Math.max(left + 1, (x + 1) * inputWidth / outputWidth);
                long[] sum = new long[4];
                for (int j = top; j < bottom; j++) {
                    for (int i = left; i < right; i++) {
                        int p = in[j * inputWidth + i];
                        // Shifts of 24, 16, 8 and 0 read alpha, red, green and blue; long sums
                        // cannot overflow however many pixels a box holds.
                        for (int c = 0; c < 4; c++) sum[c] += p >>> (24 - 8 * c) & 0xff;
                    }
                }
                long n = (long) (bottom - top) * (right - left);
                int p = 0;
                // Adding n / 2 rounds to the nearest value: two pixels of 10 and 11 give (21 + 1)
                // / 2 = 11.
                for (int c = 0; c < 4; c++) p |= (int) ((sum[c] + n / 2) / n) << (24 - 8 * c);
                pixels[y * outputWidth + x] = p;
            }
        }
        out.copyFrom(pixels);
    }
}
