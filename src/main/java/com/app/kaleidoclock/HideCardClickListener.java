/*
 * Hides the seekbar card when the check button is tapped; GONE also removes the card from layout,
 * unlike INVISIBLE.
 */
package com.app.kaleidoclock;

import android.view.View;

class HideCardClickListener implements View.OnClickListener {
    final ClockSettingsFragment fragment;
    HideCardClickListener(ClockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.seekbarCard.setVisibility(View.GONE);
    }
}
