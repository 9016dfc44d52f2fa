/*
 * Creates and upgrades the SQLite database behind the analysis tables, which hold video analysis
 * ranges, info entries and batch duration sets. getInstance hands out one shared helper. When the
 * database is first created, the three tables are built and a single batch-set row is seeded. A
 * version change drops and rebuilds all three tables, so stored rows are discarded.
 */
package com.obrara.scheduler.database.uplus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.obrara.scheduler.R;

public class AnalysisDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept so that createTables can read the string resource used to seed the batch set.
     */
    private Context context;
    private String insertBatchSetSql = " INSERT INTO uplusBatchSet (_id, duration_set)  VALUES(?,?) ";
    
    private AnalysisDatabaseHelper (Context context) {
        super (context, "uplusanalysis.db", null, 1);
        this.context = context;
    }
    // make Singleton
    private static AnalysisDatabaseHelper instance = null;


    /**
     * Synchronized so that concurrent first calls build only one helper; later calls ignore their
     * context argument and return the existing instance.
     */
    static synchronized AnalysisDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalysisDatabaseHelper (context);
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables (db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        // The tables are dropped first because createTables uses CREATE TABLE IF NOT EXISTS and
        // would otherwise keep the old tables unchanged.
        dropTables (db);
        onCreate (db);
    }


    private void createTables(SQLiteDatabase db) {

        db.execSQL ("CREATE TABLE IF NOT EXISTS uplusVideoAnalysis ( _id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, video_path TEXT, start_position LONG, end_position LONG,orientation TEXT  ) ");

        db.execSQL ("CREATE TABLE IF NOT EXISTS uplusInfo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, location_name TEXT, date_string TEXT  ) ");

        db.execSQL ("CREATE TABLE IF NOT EXISTS uplusBatchSet ( _id INTEGER PRIMARY KEY AUTOINCREMENT, duration_set TEXT  ) ");

        insertBatchSet(db, context.getString(R.string.duration_set1));

    }


    private void dropTables(SQLiteDatabase db) {
        db.execSQL ("DROP TABLE IF EXISTS uplusVideoAnalysis");
        db.execSQL ("DROP TABLE IF EXISTS uplusInfo");
        db.execSQL ("DROP TABLE IF EXISTS uplusBatchSet");
    }

    private void insertBatchSet (SQLiteDatabase db, String durationSet) {
        SQLiteStatement insert = db.compileStatement (insertBatchSetSql);
        insert.clearBindings();
        // The id is bound as the text "1", so the seeded row always takes _id 1; a second insert
        // into the same table would hit that primary key and fail with a constraint error.
        insert.bindString(1, Integer.toString (1));
        insert.bindString(2, durationSet);
        insert.executeInsert();
    }
}
