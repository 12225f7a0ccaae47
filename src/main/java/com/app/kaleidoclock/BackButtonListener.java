/*
 * Click handler that makes the about screen act as if the system back button were pressed.
 */
package com.app.kaleidoclock;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
  final AboutActivity activity;
  BackButtonListener(AboutActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
