/*
 * Called by ToolsAdapter with the tapped ToolType's index field, not with its row position.
 */
package com.app.kaleidoclock;

/**
 * Receives the index of the tool tapped in the tool bar.
 */
public interface ToolSelectListener {
    void onToolSelected(int position);
}
