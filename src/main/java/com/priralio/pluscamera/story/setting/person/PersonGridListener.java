/*
 * Callbacks through which a grid reports item clicks, selection-state changes and long-pressed
 * indexes to its screen.
 */
package com.priralio.pluscamera.story.setting.person;

public interface PersonGridListener {
    public void onItemClicked(int index);
    public void onStateChanged(boolean isMultiple, int selectedCount);
    public void onLoadingStarted(int count);
}
