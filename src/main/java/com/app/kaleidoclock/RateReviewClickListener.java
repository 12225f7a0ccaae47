/*
 * Builds a market: link from the running package's name, so the store page matches the package
 * this build is installed under, and starts it as an ACTION_VIEW intent.
 */
package com.app.kaleidoclock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the app's page in the store.
 */
class RateReviewClickListener implements View.OnClickListener {
  final AboutActivity activity;
  RateReviewClickListener(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + activity.getPackageName())));
  }
}
