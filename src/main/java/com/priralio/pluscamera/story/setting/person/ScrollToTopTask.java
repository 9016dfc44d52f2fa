/*
 * Scrolls the person list back to its first row and disables the complete button, which leaves the
 * button off until a new selection enables it again.
 */
package com.priralio.pluscamera.story.setting.person;

class ScrollToTopTask implements Runnable {
    final SettingPersonActivity activity;

    ScrollToTopTask(SettingPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.listView.smoothScrollToPosition(0);
        activity.completeButton.setEnabled(false);
    }
}
