/*
 * Drives the person screens on a fixed 360x640 xhdpi screen, with background work awaited by
 * polling through StorySupport.waitFor. With no person stored, the list hands off to the face
 * search. The name screen edits one person of a list and returns the whole list as its result. The
 * picture screens show a person's photos and delete one of them. Tests that read or write faces
 * reset the PersonManager and FaceBinder singletons before they start and again when they finish,
 * so each application gets its own face data.
 */
package com.priralio.pluscamera.story.setting.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obrara.imageanalysis.database.FaceRecord;
import com.obrara.imageanalysis.database.ImageDatabase;
import com.obrara.imageanalysis.model.FaceInfo;
import com.priralio.pluscamera.R;
import com.priralio.pluscamera.story.StorySupport;
import com.priralio.pluscamera.story.StoryTestSupport;
import com.priralio.pluscamera.story.noti.NotificationHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The person settings of the movie diary: finding the persons in the photos, naming one and
 * looking at a person's photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonSettingsTest {

    /**
     * Places photos for the app (three are asked for) and builds an unnamed person at position 1
     * from the photos StorySupport.picked returns. The first of them is the representative image,
     * so picked must return at least one photo, and the detail test below needs a second.
     */
    private static PersonData person(Application app) throws Exception {
        StorySupport.photos(app, 3);
        PersonData person = new PersonData();
        person.name = "";
        person.position = 1;
        person.images = StorySupport.picked(app);
        person.representativeImage = person.images.get(0);
        return person;
    }

    @Test
    public void withoutPersonsTheSearchOpensAndStartsWithANotice() throws Exception {
        Application app = StorySupport.app();
        // With no person stored, the list finishes itself and starts the search screen. The test
        // waits for the finish before reading the started intent, so the intent is there to read.
        final Activity list = Robolectric.buildActivity(SettingPersonActivity.class).setup().get();
        StorySupport.waitFor(() -> list.isFinishing());
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingPersonSearchActivity.class.getName(), search.getComponent().getClassName());

        // The search screen is built from the very intent that the list started, so whatever
        // extras the list put on it reach the screen.
        Activity screen = Robolectric.buildActivity(SettingPersonSearchActivity.class, search).setup().get();
        screen.findViewById(R.id.setting_person_search_btn).performClick();
        // the search shows how far it is, in percent
        assertTrue(((TextView) screen.findViewById(R.id.setting_person_search_top_text_view)).getText().toString().endsWith("0% done"));
        // Starting the search also posts a notification under NotificationHelper.ID_STORY, which
        // the shadow manager keeps by that id.
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(manager).getNotification(NotificationHelper.ID_STORY));
    }

    @Test
    public void withPersonsTheListShowsThemUncovered() throws Exception {
        Application app = StorySupport.app();
        // Reset first, so that the persons seeded next are the ones this application's
        // PersonManager loads.
        StoryTestSupport.resetSingletons(PersonManager.class, com.obrara.imageanalysis.face.FaceBinder.class);
        // Two photos, both bound to person 0.
        StorySupport.withPersons(app, 0, 0);
        final SettingPersonActivity list = Robolectric.buildActivity(SettingPersonActivity.class).setup().get();
        StorySupport.waitFor(() -> list.listView.getAdapter() != null);
        // Both seeded photos belong to one person, so the text expected here is "2".
        assertEquals("2", ((TextView) list.findViewById(R.id.setting_person_check_1)).getText().toString());
        // the loading cover is gone once the persons are shown, so they can be tapped
        assertNull(list.findViewById(R.id.progress));
        // Reset again, so the next test does not see this test's persons.
        StoryTestSupport.resetSingletons(PersonManager.class, com.obrara.imageanalysis.face.FaceBinder.class);
    }

    @Test
    public void namingAPersonReturnsTheNamedList() throws Exception {
        Application app = StorySupport.app();
        ArrayList<PersonData> persons = new ArrayList<PersonData>();
        persons.add(person(app));
        // The name screen takes the whole list under EXTRA_KEY_PERSON_DATA and an index extra,
        // which is 0 here, the only entry.
        final SettingPersonNameActivity name = Robolectric.buildActivity(SettingPersonNameActivity.class,
                new Intent(app, SettingPersonNameActivity.class).putExtra(SettingPersonActivity.EXTRA_KEY_PERSON_DATA, persons)
                        .putExtra(SettingPersonActivity.EXTRA_KEY_MAX_COUNT_PERSON_INDEX, 0)).setup().get();
        ((EditText) name.findViewById(R.id.setting_person_name_edit_text)).setText("Mina");
        // Completing saves the name and finishes the screen. The result carries the list back
        // under the same key it came in by.
        name.findViewById(R.id.complete_portrait_layout).performClick();
        StorySupport.waitFor(() -> name.isFinishing());
        // getSerializableExtra returns a Serializable, so the list is cast back and its entry to
        // PersonData.
        ArrayList<?> named = (ArrayList<?>) shadowOf(name).getResultIntent().getSerializableExtra(SettingPersonActivity.EXTRA_KEY_PERSON_DATA);
        assertEquals("Mina", ((PersonData) named.get(0)).name);
    }

    @Test
    public void aNamePastedOverTheLimitIntoTheEmptyFieldIsCut() throws Exception {
        Application app = StorySupport.app();
        ArrayList<PersonData> persons = new ArrayList<PersonData>();
        persons.add(person(app));
        SettingPersonNameActivity name = Robolectric.buildActivity(SettingPersonNameActivity.class,
                new Intent(app, SettingPersonNameActivity.class).putExtra(SettingPersonActivity.EXTRA_KEY_PERSON_DATA, persons)
                        .putExtra(SettingPersonActivity.EXTRA_KEY_MAX_COUNT_PERSON_INDEX, 0)).setup().get();
        EditText field = (EditText) name.findViewById(R.id.setting_person_name_edit_text);
        // Emptying the field first and then setting the long text in one step acts like a paste
        // into an empty field. The field must cut it to at most maxNameLength and keep the start
        // of what was pasted.
        field.setText("");
        field.setText("Mina and her sister");
        // The field's text is the assertion message, so a failure shows what was kept.
        assertTrue(field.getText().toString(), field.getText().length() <= SettingPersonNameActivity.maxNameLength);
        assertTrue(field.getText().toString(), "Mina and her sister".startsWith(field.getText().toString()));
    }

    @Test
    public void aPersonsPhotosOpenOneByOne() throws Exception {
        Application app = StorySupport.app();
        PersonData person = person(app);
        // The person travels under the plain key "personImageKey".
        SettingPersonPictureActivity pictures = Robolectric.buildActivity(SettingPersonPictureActivity.class,
                new Intent(app, SettingPersonPictureActivity.class).putExtra("personImageKey", person)).setup().get();
        // The grid's adapter is expected to hold a single entry for this person.
        assertEquals(1, pictures.adapter.getCount());

        // The detail screen gets the person and the photo to show, here the second picked photo.
        final SettingPersonPictureDetailActivity detail = Robolectric.buildActivity(SettingPersonPictureDetailActivity.class,
                new Intent(app, SettingPersonPictureDetailActivity.class).putExtra("personImageKey", person)
                        .putExtra(SettingPersonPictureActivity.EXTRA_KEY_PERSON_PICTURE_DATA, person.images.get(1))).setup().get();
        // the photo is decoded in the background and then shown
        StorySupport.waitFor(() -> detail.cropImageView.getImageBitmap() != null);
        // The screen stays open once the photo is shown.
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void deletingAPhotoTakesItsFaceFromThePersonAlone() throws Exception {
        Application app = StorySupport.app();
        // Reset so that the face database the persons are written to belongs to this application.
        StoryTestSupport.resetSingletons(PersonManager.class, com.obrara.imageanalysis.face.FaceBinder.class);
        // photos 0 and 1 show Mina (person 0), 2 and 3 Joon (person 1)
        ArrayList<FaceInfo> photos = StorySupport.withPersons(app, 0, 0, 1, 1);
        // Opened on the same application, to read back what the screen writes.
        ImageDatabase faces = new ImageDatabase(app);
        PersonData joon = new PersonData();
        joon.name = "Joon";
        joon.position = 1;
        // Joon holds photos 2 and 3. The sublist is copied into an ArrayList of its own.
        joon.images = new ArrayList<FaceInfo>(photos.subList(2, 4));
        joon.representativeImage = joon.images.get(0);
        final SettingPersonPictureDetailActivity detail = Robolectric.buildActivity(SettingPersonPictureDetailActivity.class,
                new Intent(app, SettingPersonPictureDetailActivity.class).putExtra("personImageKey", joon)
                        .putExtra(SettingPersonPictureActivity.EXTRA_KEY_PERSON_PICTURE_DATA, photos.get(3))).setup().get();
        detail.findViewById(R.id.setting_person_detail_delete).performClick();
        // The delete asks for confirmation in a dialog; OK goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        StorySupport.waitFor(() -> detail.isFinishing());

        // Mina's two photos are untouched.
        assertEquals(photos.subList(0, 2), faces.getImages(0));
        // Photo 3's face is kept but no longer bound to anyone.
        assertEquals(FaceRecord.NO_PERSON, faces.getFaces(photos.get(3).id).get(0).personPosition);
        // Joon's position is read from photo 2's face instead of assuming 1. Under that position
        // only photo 2 is left.
        assertEquals(photos.subList(2, 3), faces.getImages(faces.getFaces(photos.get(2).id).get(0).personPosition));
        // the next test's application gets its own face database
        StoryTestSupport.resetSingletons(PersonManager.class, com.obrara.imageanalysis.face.FaceBinder.class);
    }
}
