/*
 * Applies the thumbnail chosen in the options list to the settings screen. The cast requires the
 * activity's content fragment to be a ClockSettingsFragment; otherwise it throws
 * ClassCastException.
 */
package com.app.kaleidoclock;

/**
 * Applies the tapped thumbnail's frame to the fragment. The index points into MainActivity.items.
 */
class ItemSelectionListener implements OptionCallback {
    final MainActivity activity;

    ItemSelectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int idx) {
        ((ClockSettingsFragment) activity.contentFragment).applyClockFrame(activity.items[idx]);
    }
}
