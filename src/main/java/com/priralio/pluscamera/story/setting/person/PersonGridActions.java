/*
 * Turns grid events into actions on the settings screen: opening a person's pictures, tracking
 * which persons are selected, and asking to delete one. Each callback receives a flat index into
 * the activity's persons list.
 */
package com.priralio.pluscamera.story.setting.person;

import android.content.Intent;

class PersonGridActions implements PersonGridListener {
    final SettingPersonActivity activity;

    PersonGridActions(SettingPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(int itemIndex) {
        activity.selectedIndex = itemIndex;
        PersonData element = activity.persons.get(itemIndex);
        if (element != null) {
            Intent intent = new Intent(activity, SettingPersonPictureActivity.class);
            intent.putExtra("personImageKey", element);
            // The chosen person travels as an intent extra, and request code 2 tags the result
            // that comes back to the activity.
            activity.startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onStateChanged(boolean isChecked, int itemIndex) {
        activity.selectedIndex = itemIndex;
        activity.persons.get(itemIndex).selected = isChecked;
        // All persons are counted again rather than one running total being kept, so the complete
        // button is enabled only while at least one person is selected.
        int selectedCount = 0;

        for (PersonData person : activity.persons) {
            if (person.selected) {
                selectedCount++;
            }
        }
        activity.completeButton.setEnabled(selectedCount > 0);
    }

    @Override
    public void onLoadingStarted(int offset) {
        // Despite the callback's name, a long press leads here to the delete confirmation for that
        // index.
        activity.showDeleteConfirm(offset);
    }
}
