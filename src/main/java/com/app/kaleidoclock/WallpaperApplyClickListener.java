/*
 * Applies the previewed clock as the live wallpaper. It saves the selected frame id, that frame's
 * image path and the three drawable ids to the fragment's preferences, then opens the system live
 * wallpaper screen preselected on GLWallpaperService.
 */
package com.app.kaleidoclock;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class WallpaperApplyClickListener implements View.OnClickListener {
    final ClockSettingsFragment fragment;
    WallpaperApplyClickListener(ClockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //Save the resource ids in shared preferences
        fragment.prefsEditor.putInt("selection id", fragment.selectionId).commit();
        // A null path removes the key, so a frame without a custom image is saved as having none.
        fragment.prefsEditor.putString("clock image path" + fragment.selectionId, fragment.imagePath).commit();
        fragment.prefsEditor.putInt("clock frame res", fragment.frameResId).commit();
        fragment.prefsEditor.putInt("clock image res", fragment.imageResId).commit();
        fragment.prefsEditor.putInt("clock frame numerals res", fragment.frameNumeralsResId).commit();

        //Open the live wallpaper preview for this app's wallpaper service
        Intent pickWallpaper = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra names the component to preview; the user still confirms it on the system
        // screen.
        pickWallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(fragment.getActivity(), GLWallpaperService.class));
        fragment.startActivity(pickWallpaper);
    }
}
