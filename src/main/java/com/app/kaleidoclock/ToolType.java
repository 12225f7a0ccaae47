/*
 * Lists the tool buttons, each pairing an icon drawable with an index that matches its declaration
 * order, counting from zero.
 */
package com.app.kaleidoclock;

public enum ToolType {
    NUMBERS_TOGGLE(R.drawable.numbers_on_icon, 0),
    COLOR_TOGGLE(R.drawable.colors_icon, 1),
    SCALE_TOOL(R.drawable.scale_icon, 2),
    IMAGE_PICK(R.drawable.photo_icon, 3),
    SPEED(R.drawable.fast_clock, 4),
    ROTATION_SPEED(R.drawable.rotation_speed_icon, 5);

    public int iconResId;
    public int index;
  private ToolType(int resId, int i) {
    iconResId = resId;
    index = i;
  }
}
