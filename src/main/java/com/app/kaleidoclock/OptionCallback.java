/*
 * Declares a callback that reports a selected option by its index.
 */
package com.app.kaleidoclock;

public interface OptionCallback {
    void onOptionSelected(int idx);
}
