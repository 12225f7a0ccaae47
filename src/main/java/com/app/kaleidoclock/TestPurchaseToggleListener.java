/*
 * Counts taps on the about screen and flips the stored "test" preference on the fifth and each
 * later tap, with a toast naming the new state.
 */
package com.app.kaleidoclock;

import android.view.View;
import android.widget.Toast;

class TestPurchaseToggleListener implements View.OnClickListener {
  final AboutActivity activity;
  TestPurchaseToggleListener(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The counter lives on the activity and is not reset here, so every tap past the fifth flips
    // again; a missing preference counts as on.
    if(++activity.counter >= 5) {
      if(activity.preferences.getBoolean("test", true)) {
        activity.prefsEditor.putBoolean("test", false).commit();
        Toast.makeText(activity, "test purchases off", Toast.LENGTH_SHORT).show();
      } else {
        activity.prefsEditor.putBoolean("test", true).commit();
        Toast.makeText(activity, "test purchases on", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
