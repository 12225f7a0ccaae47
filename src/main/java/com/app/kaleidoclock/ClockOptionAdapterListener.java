/*
 * Passes a toolbar item selection from ToolsAdapter to the fragment's onOptionSelected, with the
 * adapter position unchanged.
 */
package com.app.kaleidoclock;

class ClockOptionAdapterListener implements ToolSelectListener {
    final ClockSettingsFragment clockFragment;

    ClockOptionAdapterListener(ClockSettingsFragment clockFragment) {
        this.clockFragment = clockFragment;
    }

    @Override
    public void onToolSelected(int position) {
        clockFragment.onOptionSelected(position);
    }
}
