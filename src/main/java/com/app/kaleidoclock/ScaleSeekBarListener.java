/*
 * Maps seekbar progress onto whichever value the fragment's currentOption selects: scale,
 * animation speed or rotation speed. Each change reaches the renderer at once, but the value is
 * committed to preferences only when the drag ends, so one slider move produces one write.
 */
package com.app.kaleidoclock;

import android.widget.SeekBar;

class ScaleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ClockSettingsFragment fragment;

    ScaleSeekBarListener(ClockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fragment.currentOption == 0) {
            fragment.scale = (float) (progress / 100.0);
            // Progress 0 gives a scale of 0.5, 50 gives 0.75 and 100 gives 1.0.
            fragment.scale = (fragment.scale * 0.5f) + 0.5f;
            fragment.renderer.setScale(fragment.scale);
        } else if (fragment.currentOption == 1) {
            // Progress 40 gives a speed of 3.5 × 0.4 = 1.4.
            fragment.speed = (float) (fragment.MAX_SPEED_SCALE * progress / 100.0);
            fragment.renderer.setTileScale(fragment.speed);
        } else if (fragment.currentOption == 2) {
            fragment.rotationSpeed = (float) (progress / 100.0);
            // Progress 50 gives a rotation speed of 0.5 × 3.0 = 1.5.
            fragment.rotationSpeed = (fragment.rotationSpeed * fragment.MAX_ROTATION_SCALE);
            fragment.renderer.setRotationSpeed(fragment.rotationSpeed);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fragment.currentOption == 0) {
            fragment.prefsEditor.putFloat("scale", fragment.scale).commit();
        } else if (fragment.currentOption == 1) {
            fragment.prefsEditor.putFloat("speed", fragment.speed).commit();
        } else if (fragment.currentOption == 2) {
            fragment.prefsEditor.putFloat("rotation speed", fragment.rotationSpeed).commit();
        }
    }
}
