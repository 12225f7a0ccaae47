/*
 * Click handler for one thumbnail row that passes its fixed position to the adapter's option
 * callback.
 */
package com.app.kaleidoclock;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener {
  final ClockThumbnailAdapter adapter;
  final int position;
  ThumbnailClickListener(ClockThumbnailAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    adapter.listener.onOptionSelected(position);
  }
}
