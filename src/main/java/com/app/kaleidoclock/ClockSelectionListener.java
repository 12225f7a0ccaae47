/*
 * Copies a toggle's enabled state into the thumbnail adapter's useDarkText flag, so enabling the
 * toggle gives dark labels, then rebinds the list.
 */
package com.app.kaleidoclock;

/**
 * Recolours the thumbnail labels when the background changes: dark text on a light background.
 */
class ClockSelectionListener implements OnToggleChangedListener {
    final MainActivity activity;
    final ClockThumbnailAdapter adapter;

    ClockSelectionListener(MainActivity activity, ClockThumbnailAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        adapter.useDarkText = enabled;
        // Rebinding applies the new colour to the rows already shown.
        adapter.notifyDataSetChanged();
    }
}
