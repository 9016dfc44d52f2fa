/*
 * Handles the answer to the delete-person confirmation dialog. On confirm it removes the person at
 * the stored list offset from the face database, detaches that person's faces from every stored
 * image, removes the person from the face binder and from the screen's list, then saves the list
 * and refreshes the grid.
 */
package com.priralio.pluscamera.story.setting.person;

import android.view.View;

import com.priralio.pluscamera.story.views.TextTwoButtonDialog.TwoButtonClickListener;

class DeletePersonListener implements TwoButtonClickListener {
    final SettingPersonActivity activity;
    final int offset;

    DeletePersonListener(SettingPersonActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public void onButtonClick(View v, boolean confirmed) {
        if (confirmed) {
            PersonData data = activity.persons.get(offset);
            int position = data.position;
            com.obrara.imageanalysis.database.ImageDatabase db = new com.obrara.imageanalysis.database.ImageDatabase(activity.self, null);
            db.deletePerson(position);

            // Each face in every image is reset to no person, unmatched and unconfirmed, and the
            // image is saved again, so no stored face keeps pointing at the deleted position.
            for (com.obrara.imageanalysis.model.FaceInfo face : data.images) {
                for (com.obrara.imageanalysis.database.FaceRecord feature : face.faces) {
                    feature.personPosition = com.obrara.imageanalysis.database.FaceRecord.NO_PERSON;
                    feature.matched = false;
                    feature.confirmed = false;
                }
                db.saveImage(face);
            }

            com.obrara.imageanalysis.face.FaceBinder.getInstance(activity.self).deletePerson(position);
            activity.persons.remove(offset);

            PersonManager manager = PersonManager.getInstance(activity.self);
            manager.saveToFile(activity.persons);
            activity.adapter.setPersons(activity.persons);
        }
        // The dialog is dismissed whether the user confirmed or cancelled.
        activity.dismissDialog(activity.popup);
    }
}
