/*
 * Lists the clock styles. Each one bundles drawables for the numbered ring, the plain ring, the
 * default face image and a thumbnail, plus a display label and a numeric id.
 * ClockSettingsFragment.applyClockFrame copies these values into its own fields to restyle the
 * renderer.
 */
package com.app.kaleidoclock;

/**
 * This class contains static references to drawable resources for the clock dial,
 * background image and foreground image
 */
public enum ClockFrame {
    GOLD(R.drawable.gold_ring_numerals, R.drawable.gold_ring, R.drawable.gold_lamp, 0, "Gold",
            R.drawable.gold_clock_thumb),
    SILVER(R.drawable.silver_ring_numerals, R.drawable.silver_ring, R.drawable.ice_and_stripes, 2, "Silver",
            R.drawable.silver_clock_thumb),
    ROSE_GOLD(R.drawable.rose_gold_ring_numerals, R.drawable.rose_gold_ring, R.drawable.coffee_shop, 1, "Rose Gold",
            R.drawable.rose_gold_clock_thumb),
    WOOD(R.drawable.wood_ring_numerals, R.drawable.wood_ring, R.drawable.usa, 3, "Wood",
            R.drawable.wood_clock_thumb),
    WHITE(R.drawable.white_ring_numerals, R.drawable.white_ring, R.drawable.grayness, 5, "White",
            R.drawable.white_clock_thumb),
    BLACK(R.drawable.black_ring_numerals, R.drawable.black_ring, R.drawable.bw_pattern, 4, "Black",
            R.drawable.black_clock_thumb);

    public int numeralsResId;
    public int ringResId;
    public int faceResId;
    /**
     * This is not the ordinal: GOLD is 0, ROSE_GOLD 1, SILVER 2, WOOD 3, BLACK 4 and WHITE 5. The
     * fragment uses it as its selection id and as the suffix of per-frame preference keys, so
     * changing a value detaches that frame's saved image.
     */
    public int frameId;
    public String label;
    public int thumbResId;

    ClockFrame(int numeralsId, int ringId, int faceId, int frameId, String label, int thumbResId) {
        this.numeralsResId = numeralsId;
        this.ringResId = ringId;
        this.faceResId = faceId;
        this.frameId = frameId;
        this.label = label;
        this.thumbResId = thumbResId;
    }
}
