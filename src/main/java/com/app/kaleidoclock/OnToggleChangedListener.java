/*
 * Callback that reports a toggle's new enabled state as a boolean.
 */
package com.app.kaleidoclock;

public interface OnToggleChangedListener {
  void onEnabledChanged(boolean enabled);
}
