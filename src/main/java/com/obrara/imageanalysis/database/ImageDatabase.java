/*
 * Stores analysed images and their detected faces in two SQLite tables: images keyed by id, and
 * faces keyed by image id and face index, each face carrying a person number. Writes replace any
 * row with the same key. saveImage rewrites an image's whole face list, while saveFace changes a
 * single face. Readers rebuild FaceInfo and FaceRecord objects and list persons and their images.
 * nextPersonPosition gives the grouping step a starting number above every stored one. Booleans
 * are stored as 1 or 0.
 */
package com.obrara.imageanalysis.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrara.imageanalysis.model.FaceInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 분석한 이미지와 그 안의 얼굴을 저장하는 DB.
 * 얼굴은 인물 번호(person)로 묶이며, 인물에 속하지 않은 얼굴은 {@link FaceRecord#NO_PERSON}.
 */
public class ImageDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "image_analysis.db";
    /**
     * Raising this runs onUpgrade, which drops both tables and every stored result.
     */
    private static final int DB_VERSION = 1;

    private static final String IMAGES = "images";
    private static final String FACES = "faces";

    public ImageDatabase(Context context) {
        this(context, null);
    }

    public ImageDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Saving an image again with the same id replaces its row.
        db.execSQL("CREATE TABLE " + IMAGES + " (id INTEGER PRIMARY KEY, path TEXT, title TEXT, mime_type TEXT,"
                + " orientation TEXT, width INTEGER, height INTEGER, size INTEGER, date_taken INTEGER, color_set TEXT, scale REAL)");
        // The composite key lets saveFace replace one face in place.
        db.execSQL("CREATE TABLE " + FACES + " (image_id INTEGER, face_index INTEGER, person INTEGER,"
                + " matched INTEGER, confirmed INTEGER, recognized INTEGER, unconfirmed INTEGER,"
                + " left_pos INTEGER, top_pos INTEGER, right_pos INTEGER, bottom_pos INTEGER,"
                + " PRIMARY KEY (image_id, face_index))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the data is discarded and the tables are recreated.
        db.execSQL("DROP TABLE IF EXISTS " + IMAGES);
        db.execSQL("DROP TABLE IF EXISTS " + FACES);
        onCreate(db);
    }

    /** 이미지와 그 얼굴들을 저장 (있으면 교체) */
    public void saveImage(FaceInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("path", info.path);
        values.put("title", info.title);
        values.put("mime_type", info.mimeType);
        values.put("orientation", info.orientation);
        values.put("width", info.width);
        values.put("height", info.height);
        values.put("size", info.size);
        values.put("date_taken", info.dateTaken);
        values.put("color_set", info.colorSet);
        values.put("scale", info.scale);
        // CONFLICT_REPLACE removes the old row with this id and inserts the new one.
        getWritableDatabase().insertWithOnConflict(IMAGES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // A null face list leaves stored faces untouched; an empty list deletes them all.
        if (info.faces != null) {
            // Old faces are deleted first, so a rerun that finds fewer faces leaves no stale
            // higher indices.
            getWritableDatabase().delete(FACES, "image_id = ?", new String[] {String.valueOf(info.id)});
            for (FaceRecord face : info.faces) {
                // imageId is written onto each face object here, so callers that later save the
                // same objects hit the right row.
                face.imageId = info.id;
                saveFace(face);
            }
        }
    }

    /** 얼굴 한 개를 저장 (있으면 교체) */
    public void saveFace(FaceRecord face) {
        ContentValues values = new ContentValues();
        values.put("image_id", face.imageId);
        values.put("face_index", face.faceIndex);
        values.put("person", face.personPosition);
        values.put("matched", face.matched ? 1 : 0);
        values.put("confirmed", face.confirmed ? 1 : 0);
        values.put("recognized", face.recognized ? 1 : 0);
        values.put("unconfirmed", face.unconfirmed ? 1 : 0);
        values.put("left_pos", face.left);
        values.put("top_pos", face.top);
        values.put("right_pos", face.right);
        values.put("bottom_pos", face.bottom);
        getWritableDatabase().insertWithOnConflict(FACES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateFace(FaceRecord face) {
        // Identical to saveFace: a full replace, not a partial update.
        saveFace(face);
    }

    /** 인물에 속한 얼굴 수 */
    public int countFaces(int person) {
        // With NO_PERSON this counts the faces that belong to no person.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + FACES + " WHERE person = ?",
                new String[] {String.valueOf(person)});
        try {
            // COUNT returns a row; the 0 branch covers an empty cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** id의 이미지와 얼굴 목록, 없으면 null */
    public FaceInfo getFaceInfo(int id) {
        Cursor c = getReadableDatabase().query(IMAGES, null, "id = ?", new String[] {String.valueOf(id)}, null, null,
                null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            FaceInfo info = new FaceInfo(c.getInt(c.getColumnIndexOrThrow("id")));
            info.path = c.getString(c.getColumnIndexOrThrow("path"));
            // filePath and imagePath mirror path, since only path is stored.
            info.filePath = info.path;
            info.imagePath = info.path;
            info.title = c.getString(c.getColumnIndexOrThrow("title"));
            info.mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
            info.orientation = c.getString(c.getColumnIndexOrThrow("orientation"));
            // rotation mirrors orientation.
            info.rotation = info.orientation;
            info.width = c.getInt(c.getColumnIndexOrThrow("width"));
            info.height = c.getInt(c.getColumnIndexOrThrow("height"));
            info.size = c.getLong(c.getColumnIndexOrThrow("size"));
            info.dateTaken = c.getLong(c.getColumnIndexOrThrow("date_taken"));
            // the analysis times a photo by when it was taken
            info.timestamp = info.dateTaken;
            // sortKey also follows the date taken.
            info.sortKey = info.dateTaken;
            info.colorSet = c.getString(c.getColumnIndexOrThrow("color_set"));
            info.scale = c.getFloat(c.getColumnIndexOrThrow("scale"));
            // Loads the faces with a second query.
            info.faces = getFaces(info.id);
            return info;
        } finally {
            c.close();
        }
    }

    public ArrayList<FaceRecord> getFaces(int imageId) {
        ArrayList<FaceRecord> faces = new ArrayList<FaceRecord>();
        Cursor c = getReadableDatabase().query(FACES, null, "image_id = ?", new String[] {String.valueOf(imageId)},
                null, null, "face_index");
        try {
            while (c.moveToNext()) {
                FaceRecord face = new FaceRecord();
                face.imageId = imageId;
                face.faceIndex = c.getInt(c.getColumnIndexOrThrow("face_index"));
                face.personPosition = c.getInt(c.getColumnIndexOrThrow("person"));
                // Flags are stored as 1 or 0, and any other value reads as false.
                face.matched = c.getInt(c.getColumnIndexOrThrow("matched")) == 1;
                face.confirmed = c.getInt(c.getColumnIndexOrThrow("confirmed")) == 1;
                face.recognized = c.getInt(c.getColumnIndexOrThrow("recognized")) == 1;
                face.unconfirmed = c.getInt(c.getColumnIndexOrThrow("unconfirmed")) == 1;
                face.left = c.getInt(c.getColumnIndexOrThrow("left_pos"));
                face.top = c.getInt(c.getColumnIndexOrThrow("top_pos"));
                face.right = c.getInt(c.getColumnIndexOrThrow("right_pos"));
                face.bottom = c.getInt(c.getColumnIndexOrThrow("bottom_pos"));
                faces.add(face);
            }
        } finally {
            c.close();
        }
        return faces;
    }

    /** 인물의 얼굴이 있는 이미지 목록 (촬영일 역순) */
    public ArrayList<FaceInfo> getImages(int person) {
        ArrayList<FaceInfo> images = new ArrayList<FaceInfo>();
        // DISTINCT lists an image once, even when several of its faces belong to the person.
        Cursor c = getReadableDatabase().rawQuery("SELECT DISTINCT i.id FROM " + IMAGES + " i JOIN " + FACES
                + " f ON f.image_id = i.id WHERE f.person = ? ORDER BY i.date_taken DESC",
                new String[] {String.valueOf(person)});
        try {
            while (c.moveToNext()) {
                // Each id is loaded with its own queries through getFaceInfo.
                images.add(getFaceInfo(c.getInt(0)));
            }
        } finally {
            c.close();
        }
        return images;
    }

    /** 인물 목록. 각 항목은 "인물번호:대표 이미지 id" */
    public ArrayList<String> getPersons() {
        ArrayList<String> persons = new ArrayList<String>();
        // The representative is the smallest image id holding a face of that person. Example:
        // person 3 with faces in images 1042 and 2001 gives "3:1042".
        Cursor c = getReadableDatabase().rawQuery("SELECT person, MIN(image_id) FROM " + FACES
                + " WHERE person <> ? GROUP BY person ORDER BY person", new String[] {String.valueOf(FaceRecord.NO_PERSON)});
        try {
            while (c.moveToNext()) {
                persons.add(c.getInt(0) + ":" + c.getInt(1));
            }
        } finally {
            c.close();
        }
        return persons;
    }

    /** 인물의 모든 얼굴을 인물 없음으로 되돌림 */
    public boolean deletePerson(int person) {
        ContentValues values = new ContentValues();
        // recognized and unconfirmed are left as they were. Returns true when at least one face
        // changed.
        values.put("person", FaceRecord.NO_PERSON);
        values.put("matched", 0);
        values.put("confirmed", 0);
        return getWritableDatabase().update(FACES, values, "person = ?", new String[] {String.valueOf(person)}) > 0;
    }

    /** 파일이 없어진 이미지와 그 얼굴을 지움 */
    public void removeMissingFiles() {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(IMAGES, new String[] {"id", "path"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                String path = c.getString(1);
                // A null path counts as a missing file.
                if (path == null || !new File(path).exists()) {
                    String[] id = new String[] {String.valueOf(c.getInt(0))};
                    // Faces are removed together with their image, so none are left pointing at a
                    // deleted image.
                    db.delete(FACES, "image_id = ?", id);
                    db.delete(IMAGES, "id = ?", id);
                }
            }
        } finally {
            c.close();
        }
    }

    /** 아직 쓰지 않은 가장 작은 인물 번호 */
    public int nextPersonPosition() {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(person) FROM " + FACES, null);
        try {
            // MAX is NULL on an empty table, which is handled as -1.
            int max = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : -1;
            // An empty table gives 0. If only NO_PERSON faces are stored, the max -112 is raised
            // to -1, giving 0. A highest person of 4 gives 5.
            return Math.max(max, -1) + 1;
        } finally {
            c.close();
        }
    }
}
