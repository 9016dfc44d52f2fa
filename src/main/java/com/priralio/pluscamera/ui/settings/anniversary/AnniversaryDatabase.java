/*
 * Stores anniversaries in one SQLite table with an autoincrement id, a text name and integer month
 * and day columns, and serves them to the list screen and the date grid. Callers share one helper
 * obtained from getInstance. Insert and delete reuse statements that are compiled on first use and
 * kept in fields until close releases them. Both notify one optional listener after they run.
 * queryAll returns the rows or null, and buildDateGrid turns that result into a 13 by 32 array
 * indexed by month and day.
 */
package com.priralio.pluscamera.ui.settings.anniversary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.obrara.precondition.Logger;

public class AnniversaryDatabase extends SQLiteOpenHelper {

    private static final String logTag = AnniversaryDatabase.class.getCanonicalName();

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Shared by all getInstance callers. The helper keeps the Context from the first call, and
     * later calls ignore the context they pass.
     */
    private static AnniversaryDatabase instance = null;
    private Context context = null;
    private SQLiteStatement insertStatement = null;
    private SQLiteStatement spareStatement = null;
    private SQLiteStatement deleteStatement = null;
    private OnDataChangedListener listener;

    public static final String SETTING_ANNIVERSARY_PREF = "settingAnniversaryPreference";

    public AnniversaryDatabase(Context context) {
        super(context, "AnniversaryDatabase.db", null, 1);
        this.context = context;
    }

    public static AnniversaryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AnniversaryDatabase(context);
        }

        return instance;
    }

    /**
     * Closes each cached statement and sets it to null, so the next insert or delete compiles a
     * fresh one against a reopened database. It then ends any open transaction, which rolls it
     * back because it was never marked successful, and closes the connection. getWritableDatabase
     * reopens a closed database here only so it can be closed again. Any exception is printed and
     * swallowed.
     */
    @Override
    public void close() {
        if (insertStatement != null) {
            insertStatement.close();
            insertStatement = null;
        }

        if (spareStatement != null) {
            spareStatement.close();
            spareStatement = null;
        }

        if (deleteStatement != null) {
            deleteStatement.close();
            deleteStatement = null;
        }

        try {
            SQLiteDatabase writeAbleDB = getWritableDatabase();
            if (writeAbleDB.isOpen()) {
                if (writeAbleDB.inTransaction()) {
                    writeAbleDB.endTransaction();
                }

                writeAbleDB.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once, when the database file is first created. If execSQL fails, the error is printed
     * and swallowed and the table does not exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE ";
            sql += "AnniversaryTable" + " (" + AnniversaryData.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + AnniversaryData.ANNIVERSARY_NAME + " TEXT, " + AnniversaryData.ANNIVERSARY_MONTH + " INTEGER, " + AnniversaryData.ANNIVERSARY_DAY
                    + " INTEGER )";

            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the table and builds it again, so every stored anniversary is lost on a version
     * change. The constructor fixes the version at 1, so this runs only if that number is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        try {
            String sql = "DROP TABLE If EXISTS " + "AnniversaryTable";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if preparing the statement fails. The listener runs after
     * executeInsert, so a listener that queries at once sees the new row. Exceptions from
     * executeInsert itself are not caught.
     */
    public long insertData(AnniversaryData data) {

        Log.e(logTag, "InsertAnniversaryData()");

        try {
            // The statement is compiled once and then reused. Unlike delete, it does not clear old
            // bindings, but all three parameters are bound again on each call, so no value carries
            // over.
            if (insertStatement == null) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(" INSERT INTO ");
                buffer.append("AnniversaryTable");
                buffer.append(" ( ");
                buffer.append(AnniversaryData.ANNIVERSARY_NAME);
                buffer.append(", ");
                buffer.append(AnniversaryData.ANNIVERSARY_MONTH);
                buffer.append(", ");
                buffer.append(AnniversaryData.ANNIVERSARY_DAY);
                buffer.append(" ) ");
                buffer.append("VALUES (?, ?, ?)");

                insertStatement = getWritableDatabase().compileStatement(buffer.toString());
            }

            // bindString rejects a null value with an exception, which the catch turns into -1. A
            // record made with the no-arg constructor, whose name is null, therefore cannot be
            // inserted.
            insertStatement.bindString(1, data.getName());
            // Month and day are bound as text. The INTEGER column affinity stores them as integers
            // (for example "5" is stored as 5), so later reads and comparisons treat them as
            // numbers.
            insertStatement.bindString(2, String.valueOf(data.getMonth()));
            insertStatement.bindString(3, String.valueOf(data.getDay()));

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        long id = insertStatement.executeInsert();

        if (listener != null) {
            listener.onDataChanged();
        }

        return id;
    }

    /**
     * Returns the id it was given when execute succeeds, even if no row had that id, and -1 on any
     * failure. The listener fires only after a successful execute.
     */
    public long deleteData(long id) {
        Log.e(logTag, "DeleteAnniversaryData()");

        try {
            if (deleteStatement == null) {
                StringBuilder buffer = new StringBuilder();
                buffer.append(" DELETE FROM ");
                buffer.append("AnniversaryTable");
                buffer.append(" WHERE ");
                buffer.append(AnniversaryData.ID);
                buffer.append(" = ? ");

                deleteStatement = getWritableDatabase().compileStatement(buffer.toString());
            } else {
                // A reused statement keeps its earlier binding, so it is cleared before the new id
                // is bound.
                deleteStatement.clearBindings();
            }

            deleteStatement.bindLong(1, id);
            deleteStatement.execute();

            if (listener != null) {
                listener.onDataChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }

        return id;
    }

    /**
     * Returns true when any row already has the same month and day, whatever its name. Any
     * failure, including a query error, gives false. The month and day arguments are passed as
     * strings, and SQLite's integer affinity converts them before comparing with the columns.
     */
    public boolean exists(AnniversaryData data) {
        boolean ret = false;
        Cursor cursor = null;

        try {
            int month = data.getMonth();
            int day = data.getDay();

            StringBuilder targetSql = new StringBuilder();

            targetSql.append(" SELECT ");
            targetSql.append(AnniversaryData.ID);
            targetSql.append(", ");
            targetSql.append(AnniversaryData.ANNIVERSARY_NAME);
            targetSql.append(", ");
            targetSql.append(AnniversaryData.ANNIVERSARY_MONTH);
            targetSql.append(", ");
            targetSql.append(AnniversaryData.ANNIVERSARY_DAY);
            targetSql.append(" FROM ");
            targetSql.append("AnniversaryTable");
            targetSql.append(" WHERE ");
            targetSql.append(AnniversaryData.ANNIVERSARY_MONTH);
            targetSql.append(" = ? ");
            targetSql.append("AND ");
            targetSql.append(AnniversaryData.ANNIVERSARY_DAY);
            targetSql.append(" = ? ");

            cursor = getReadableDatabase().rawQuery(targetSql.toString(), new String[] {
                String.valueOf(month), String.valueOf(day)
            });

            if (cursor != null) {
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    cursor.close();
                    ret = true;
                } else {
                    cursor.close();
                    ret = false;
                }
            }
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Returns a cursor over all rows, sorted by month descending and then by day descending; for
     * example 12/25 comes before 12/3, which comes before 1/1. An empty result is closed and
     * returned as null, and an exception also gives null, so callers must check for null. The
     * caller owns any non-null cursor and must close it.
     */
    public Cursor queryAll() {
        Cursor cursor = null;

        try {
            StringBuilder targetSql = new StringBuilder();
            targetSql.append(" SELECT ");
            targetSql.append(AnniversaryData.ID);
            targetSql.append(", ");
            targetSql.append(AnniversaryData.ANNIVERSARY_NAME);
            targetSql.append(", ");
            targetSql.append(AnniversaryData.ANNIVERSARY_MONTH);
            targetSql.append(", ");
            targetSql.append(AnniversaryData.ANNIVERSARY_DAY);
            targetSql.append(" FROM ");
            targetSql.append("AnniversaryTable");
            targetSql.append(" order by ");
            targetSql.append(AnniversaryData.ANNIVERSARY_MONTH);
            targetSql.append(" desc, ");
            targetSql.append(AnniversaryData.ANNIVERSARY_DAY);
            targetSql.append(" desc ");

            cursor = getReadableDatabase().rawQuery(targetSql.toString(), null);

            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (Exception e) {
        }

        return cursor;
    }

    /**
     * Index 0 of each dimension is never a valid date, so months 1 to 12 and days 1 to 31 index
     * the array directly; a row for March 14 marks data[3][14]. Every cell first gets its own
     * empty record, so a lookup never finds null.
     */
    public AnniversaryData[][] buildDateGrid() {
        AnniversaryData[][] data = new AnniversaryData[13][32];
        new String();

        for (int month = 0; month < 13; month++) {
            for (int day = 0; day < 32; day++) {
                data[month][day] = new AnniversaryData(false);
            }
        }

        try {
            // A null cursor means the table has no rows, and the grid keeps only empty records.
            Cursor dbCursor = queryAll();
            if (dbCursor != null) {

                int nameCol = dbCursor.getColumnIndexOrThrow(AnniversaryData.ANNIVERSARY_NAME);
                int monthCol = dbCursor.getColumnIndexOrThrow(AnniversaryData.ANNIVERSARY_MONTH);
                int dayCol = dbCursor.getColumnIndexOrThrow(AnniversaryData.ANNIVERSARY_DAY);
                // data exists

                if (dbCursor.getCount() > 0) {
                    dbCursor.moveToFirst();
                    do {
                        // A stored month above 12 or day above 31 throws
                        // ArrayIndexOutOfBoundsException, which the catch logs. Cells filled
                        // before that row keep their values, and later rows are skipped.
                        int d = dbCursor.getInt(dayCol);
                        int m = dbCursor.getInt(monthCol);
                        String n = dbCursor.getString(nameCol);

                        // If two rows share a date, the one that comes later in the descending
                        // order overwrites the name.
                        data[m][d].setEnabled(true);
                        data[m][d].setChecked(true);
                        data[m][d].setName(n);

                    } while (dbCursor.moveToNext());
                }
                dbCursor.close();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return data;
    }

    /**
     * Only one listener is held. A new call replaces the previous one, and null turns
     * notifications off.
     */
    public void setDataChangedListener(OnDataChangedListener l) {
        listener = l;
    }
}
