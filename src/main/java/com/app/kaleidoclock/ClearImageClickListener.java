/*
 * Handles the image dialog option that drops the custom image for the current frame. It clears the
 * renderer's path, the fragment's field and the saved preference, then redraws the dials with the
 * frame's built-in face and closes the dialog.
 */
package com.app.kaleidoclock;

import android.app.Dialog;
import android.view.View;

class ClearImageClickListener implements View.OnClickListener {
    final ClockSettingsFragment fragment;
    final Dialog dialog;

    ClearImageClickListener(ClockSettingsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.renderer.setImagePath(null);
        fragment.imagePath = null;
        // Storing null under a SharedPreferences key removes that key.
        fragment.prefsEditor.putString("clock image path" + fragment.selectionId, null).commit();
        boolean numbersVisible = fragment.prefs.getBoolean("numbers visible", true);
        fragment.renderer.setDials(fragment.frameNumeralsResId, fragment.frameResId, fragment.imageResId, numbersVisible);
        dialog.dismiss();
    }
}
