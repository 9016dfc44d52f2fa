/*
 * Tests that analysed photos saved in ImageDatabase have their faces bound to and released from a
 * person through FaceBinder, and that saving a photo again replaces its old face rows. A second
 * test loads collage templates from a JSON asset through TemplateManager and selects them by frame
 * count, then checks TemplateLoader's theme and count lookups.
 */
package com.obrara.imageanalysis.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obrara.imageanalysis.face.FaceBinder;
import com.obrara.imageanalysis.model.FaceInfo;
import com.obrara.imageframework.collage.CollageTemplate;
import com.obrara.imageframework.collage.TemplateManager;
import com.obrara.imageanalysis.edit.template.TemplateLoader;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Faces stored, bound to persons and released; collage templates loaded from the assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a photo record with one face per index; face i has left edge 10*i, so image(1, 2) has
     * faces 0 and 1 at left 0 and 10, and image(n, 0) has an empty list and only names the photo
     * to bind.
     */
    private static FaceInfo image(int id, int faces) {
        FaceInfo info = new FaceInfo(id);
        info.path = "/sdcard/DCIM/" + id + ".jpg";
        info.faces = new ArrayList<FaceRecord>();
        for (int i = 0; i < faces; i++) {
            FaceRecord face = new FaceRecord();
            face.faceIndex = i;
            face.left = 10 * i;
            info.faces.add(face);
        }
        return info;
    }

    @Test
    public void facesAreBoundToPersonsAndReleased() {
        ImageDatabase db = new ImageDatabase(context);
        db.saveImage(image(1, 2));
        db.saveImage(image(2, 1));
        assertTrue(db.getPersons().isEmpty());
        FaceBinder binder = FaceBinder.getInstance(context);
        // Binding face index 1 of photo 1 to person 4 returns 0; index 7 does not exist on that
        // photo, so the next call returns -1 and binds nothing.
        assertEquals(0, binder.bindToPerson(image(1, 0), 4, 1));
        assertEquals(-1, binder.bindToPerson(image(1, 0), 4, 7));
        assertEquals(0, binder.bindToPerson(image(2, 0), 4, 0));
        // Two faces now belong to person 4: face 1 of photo 1 and face 0 of photo 2.
        assertEquals(2, db.countFaces(4));
        ArrayList<String> persons = new ImageDatabase(context, null).getPersons();
        assertEquals("4:1", persons.get(0));
        FaceInfo first = db.getFaceInfo(1);
        // Face 0 of photo 1 was never bound, so it keeps NO_PERSON.
        assertEquals(FaceRecord.NO_PERSON, first.faces.get(0).personPosition);
        assertEquals(4, first.faces.get(1).personPosition);
        assertEquals(2, db.getImages(4).size());
        // Analysed again with one face, the first photo keeps neither its old second face nor that face's person.
        db.saveImage(image(1, 1));
        assertEquals(1, db.getFaceInfo(1).faces.size());
        // Only photo 2's face is still bound, so the count drops from 2 to 1.
        assertEquals(1, db.countFaces(4));
        assertTrue(binder.deletePerson(4));
        assertEquals(0, db.countFaces(4));
        // Deleting the person again returns false once there is nothing left to delete.
        assertFalse(binder.deletePerson(4));
        assertEquals(null, db.getFaceInfo(99));
    }

    @Test
    public void templatesComeFromTheAssetsByFrameCount() throws Exception {
        TemplateManager manager = TemplateManager.getInstance(context);
        manager.loadTemplates("template/defaultTemplates.json", true);
        assertTrue(manager.hasTemplates());
        ArrayList<CollageTemplate> two = manager.getTemplatesForCount(2, null);
        // Three templates have two frames, and the second frame of the first one starts halfway
        // across.
        assertEquals(3, two.size());
        assertEquals(0.5f, two.get(0).getFrames().get(1).left, 0f);
        // Templates without a theme belong to every theme.
        assertEquals(1, new TemplateLoader(context).loadTemplates("any theme", 4).size());
        assertEquals(2, new TemplateLoader(context).loadTemplates("any theme", true).size());
    }
}
