/*
 * Handles clicks with an empty body; it is attached to the seekbar layout so that taps there are
 * consumed and do nothing.
 */
package com.app.kaleidoclock;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ClockSettingsFragment fragment;

    EmptyClickListener(ClockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        /**
         * consumes clicks on the seekbar layout
         */
    }
}
