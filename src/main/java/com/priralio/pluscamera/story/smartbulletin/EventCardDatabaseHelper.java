/*
 * Keeps one SQLite table of event cards (auto-increment id, event id, title) and offers a single
 * bulk delete through a compiled statement that is built once and then reused. getInstance builds
 * a helper on its first call and returns that same object afterwards. A schema version change
 * drops and recreates the table, so stored cards are lost. close releases the cached statements
 * first, then ends any open transaction and closes the database.
 */
package com.priralio.pluscamera.story.smartbulletin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.obrara.precondition.Logger;

public class EventCardDatabaseHelper extends SQLiteOpenHelper{

	private SQLiteStatement selectStatement = null;
	private SQLiteStatement updateStatement = null;
	/**
	 * Compiled on the first deleteAllEventCards call and reused afterwards; close sets it back to
	 * null, so the next delete compiles it again.
	 */
	private SQLiteStatement deleteAllStatement = null;

	private Context context = null;

	private static EventCardDatabaseHelper instance = null;

	public EventCardDatabaseHelper(Context context) {
		super(context, "eventCardDatabase.db", null, 1);
		this.context = context;

	}
	
	/**
	 * Only the context from the first call is used; every later context argument is ignored once
	 * the instance exists.
	 */
	public static EventCardDatabaseHelper getInstance(Context context) {
		if (instance != null) {
		} else {
			instance = new EventCardDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// 테이블 생성
			db.execSQL("CREATE TABLE eventCardTable (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"eventid INTEGER, " +
					"eventtitle TEXT " +
					")"
					);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Dropping discards every stored card; the onCreate call below rebuilds the table
			// empty.
			db.execSQL("DROP TABLE If EXISTS eventCardTable");
		} catch (Exception e) {
			e.printStackTrace();
		}
		onCreate(db);
	}

	/**
	 * Returns 1 when the delete runs without an exception and -1 when compiling or executing
	 * throws. It is a status, not the number of rows removed.
	 */
	public long deleteAllEventCards() {
		Logger.debug("delteEventCardDataAll");
		long id = -1;
		try {
			if (this.deleteAllStatement == null) {
				this.deleteAllStatement = this.getWritableDatabase().compileStatement(" DELETE FROM eventCardTable");
			} else {
				this.deleteAllStatement.clearBindings();
			}
			this.deleteAllStatement.execute();

			id = 1;

		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}

		return id;
	}


	@Override
	public void close() {

		// Select statement
		if (this.selectStatement != null) {
			this.selectStatement.close();
			this.selectStatement = null;
		}
		
		if (this.updateStatement != null){
			this.updateStatement.close();
			this.updateStatement = null;
		}

		if (this.deleteAllStatement != null){
			this.deleteAllStatement.close();
			this.deleteAllStatement = null;
		}

		try {
			// Database 에서 transaction 처리를 해준다면 커밋 처리도 해주고 명시적으로 닫아준다면 같이 해주어야 함
			SQLiteDatabase database = this.getWritableDatabase();
			if (database.isOpen()) {
				if (database.inTransaction()) {
					// The transaction was never marked successful, so ending it here rolls back
					// its changes before the close.
					database.endTransaction();
				}
				database.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
