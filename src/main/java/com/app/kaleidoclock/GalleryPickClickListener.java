/*
 * Handles the gallery option in the image choice dialog: it closes the dialog first, then asks the
 * fragment's host, cast to MainActivity, to start picking an image.
 */
package com.app.kaleidoclock;

import android.app.Dialog;
import android.view.View;

class GalleryPickClickListener implements View.OnClickListener {
    final ClockSettingsFragment fragment;
    final Dialog dialog;

    GalleryPickClickListener(ClockSettingsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        /** let the activity start picking an image */
        ((MainActivity) fragment.getActivity()).pickImage();
    }
}
