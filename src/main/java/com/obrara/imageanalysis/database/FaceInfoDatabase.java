/*
 * The same image and face database, opened with a cursor factory chosen by the caller.
 */
package com.obrara.imageanalysis.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class FaceInfoDatabase extends ImageDatabase {
    public FaceInfoDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, factory);
    }
}
