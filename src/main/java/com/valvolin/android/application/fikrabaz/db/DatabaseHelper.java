/*
 * Creates the schema on first open: the fikralar table with columns named by DatabaseAdapter, and
 * a one-column fikra_no table seeded with a single row holding 0. onUpgrade does nothing, so
 * changing dbVersion alone alters no tables.
 */
package com.valvolin.android.application.fikrabaz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String tag = DatabaseHelper.class.getCanonicalName();

	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(tag, "Creating table 'fikralar'");
		System.out.println("Creating table " + DatabaseAdapter.FIKRA_TABLE_NAME);
		final String sql = "CREATE TABLE " + DatabaseAdapter.FIKRA_TABLE_NAME
				+ " (" + DatabaseAdapter.COL_ID + " integer primary key autoincrement,"
				+ DatabaseAdapter.COL_FIKRA_NO + " integer,"
				+ DatabaseAdapter.COL_FIKRA_TITLE + " text not null,"
				+ DatabaseAdapter.COL_FIKRA_TEXT + " text not null,"
				+ DatabaseAdapter.COL_FIKRA_SAVED_DATE + " integer not null,"
				+ DatabaseAdapter.COL_FIKRA_TAG + " text not null" + ")";

		db.execSQL(sql);
		Log.d(tag, "Table '" + DatabaseAdapter.FIKRA_TABLE_NAME
				+ "' created.'");
		
		final String sql2 = "CREATE TABLE fikra_no (fikra_no integer not null)";
		db.execSQL(sql2);
		// getFikraNo and updateFikraNo rely on this row existing.
		final String sql3 = "INSERT INTO fikra_no VALUES(0)";
		db.execSQL(sql3);
		Log.d(tag, "Table 'fikra_no' created.'");
			
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
