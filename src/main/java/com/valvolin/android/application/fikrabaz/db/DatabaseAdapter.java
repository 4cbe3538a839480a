/*
 * A single shared gateway to the app's SQLite database, opened writable through DatabaseHelper
 * when first requested. Fikra rows live in the fikralar table and are turned into Fikra objects by
 * reading columns at fixed positions. The tag queries return plain tag lists or Tag counts, and
 * the one-row fikra_no table holds a single number that is read and overwritten as a whole.
 * Cursor-returning queries leave closing the cursor to the caller, while the list and object
 * queries close theirs themselves.
 */
package com.valvolin.android.application.fikrabaz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter {

	public static final String tag = DatabaseAdapter.class.getCanonicalName();

	public static final String dbName = "Fikrabaz";
	public static final int dbVersion = 1;

	/**
	 * Built from the first Context passed to getInstance; contexts passed later are ignored.
	 */
	private static DatabaseAdapter instance = null;

	private DatabaseHelper helper = null;
	private SQLiteDatabase database = null;

	public static final String FIKRA_TABLE_NAME = "fikralar";
	public static final String COL_ID = "_id";
	public static final String COL_FIKRA_NO = "fikra_no";
	public static final String COL_FIKRA_TEXT = "fikra_text";
	public static final String COL_FIKRA_TITLE = "fikra_title";
	public static final String COL_FIKRA_SAVED_DATE = "saved_date";
	public static final String COL_FIKRA_TAG = "tag";

	/**
	 * The order here must match the INDEX_ constants, because toFikra reads columns by position.
	 */
	public static final String[] FIKTA_TABLE_COLUMS = new String[] { COL_ID,
			COL_FIKRA_NO, COL_FIKRA_TEXT, COL_FIKRA_TITLE,
			COL_FIKRA_SAVED_DATE, COL_FIKRA_TAG };

	public static final int INDEX_ID = 0;
	public static final int INDEX_FIKRA_NO = 1;
	public static final int INDEX_FIKRA_TEXT = 2;
	public static final int INDEX_FIKRA_TITLE = 3;
	public static final int INDEX_FIKRA_SAVE_DATE = 4;
	public static final int INDEX_FIKRA_TAG = 5;

	private DatabaseAdapter(Context context) {
		helper = new DatabaseHelper(context, dbName, null, dbVersion);
		// Opening the writable database runs DatabaseHelper.onCreate the first time the database
		// file is created.
		database = helper.getWritableDatabase();
	}

	public static synchronized DatabaseAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseAdapter(context);
		}
		return instance;
	}

	public void saveFikra(Fikra f) {
		// A Fikra whose number is already stored is skipped, so saving the same number twice
		// leaves the first row unchanged.
		Fikra selectedFikra = selectFikra(f.no);
		if (selectedFikra != null) {
			Log.d(tag, f + " already saved.");
		} else {
			// Overwrites any savedDate the caller set with the current time in milliseconds, which
			// the list queries sort on.
			f.savedDate = System.currentTimeMillis();
			ContentValues values = toContentValues(f);
			database.insert(FIKRA_TABLE_NAME, null, values);
			Log.d(tag, "Fikra " + f + " saved.");
		}
	}

	/*
	 * Eger fikra bulunursa dolu bir Fikra objesi doner. Aksi takdirde null
	 * doner.
	 */
	public Fikra selectFikra(int fikraNo) {
		Cursor cursor = database.query(FIKRA_TABLE_NAME, FIKTA_TABLE_COLUMS,
				COL_FIKRA_NO + "=?", new String[] { String.valueOf(fikraNo) },
				null, null, null);
		try {
			// Only the first row with this number is returned, even if several match.
			if (cursor.moveToFirst()) {
				Fikra f = toFikra(cursor);
				Log.d(tag, "Fikra " + f + " fetched from database.");
				return f;
			} else {
				Log.d(tag, "Fikra not found. Fikra No : " + fikraNo);
				return null;
			}
		} catch (Exception e) {
			Log.e(tag, "Failed to select fikra. Fikra No : " + fikraNo, e);
			return null;
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public Fikra toFikra(Cursor cursor) {
		Fikra f = new Fikra();
		f._id = cursor.getInt(INDEX_ID);
		f.no = cursor.getInt(INDEX_FIKRA_NO);
		f.title = cursor.getString(INDEX_FIKRA_TITLE);
		f.text = cursor.getString(INDEX_FIKRA_TEXT);
		f.savedDate = cursor.getLong(INDEX_FIKRA_SAVE_DATE);
		f.tag = cursor.getString(INDEX_FIKRA_TAG);

		return f;
	}

	public List<String> selectTags() {
		final String sql = "SELECT distinct(" + COL_FIKRA_TAG + ") from "
				+ FIKRA_TABLE_NAME + " ORDER BY tag DESC";
		List<String> tags = new ArrayList<String>();
		Cursor c = database.rawQuery(sql, null);
		try {
			if (c.moveToFirst()) {
				do {
					String tag = c.getString(0);
					// Null or blank tags are left out, so rows saved with the default empty tag
					// add nothing here.
					if (tag != null && !tag.trim().equals("")) {
						Log.d(DatabaseAdapter.tag, "TAG : " + tag);
						tags.add(tag);

					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.d(tag, "Failed to select tags", e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		return tags;
	}

	public List<Tag> selectTagsWithCounts() {
		// Unlike selectTags this keeps the empty tag; e.g. three rows tagged "a" and one untagged
		// give "a 3" then " 1", largest count first.
		final String sql = "select tag, count(tag) as tag_count from fikralar group by tag order by tag_count desc";
		List<Tag> tags = new ArrayList<Tag>();
		Cursor c = database.rawQuery(sql, null);
		try {
			if (c.moveToFirst()) {
				do {
					Tag t = new Tag();
					t.text = c.getString(0);
					t.count = c.getInt(1);

					tags.add(t);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			Log.d(tag, "Failed to select tags with counts", e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		return tags;
	}

	public void updateFikraNo(int fikraNo) {
		// No WHERE clause, so every row of fikra_no takes the new value; onCreate seeds exactly
		// one row.
		final String sql = "update fikra_no set fikra_no=?";
		Object args[] = new Object[] { fikraNo };
		database.execSQL(sql, args);
		Log.d(tag, "Fikra No updated. New value is  " + fikraNo);
	}

	public int getFikraNo() {
		final String sql = "select fikra_no from fikra_no";
		Cursor c = database.rawQuery(sql, null);
		try {
			if (c.moveToFirst()) {
				int fikra_no = c.getInt(0);
				Log.d(tag, "fikra_no : " + fikra_no);
				return fikra_no;
			}
		} catch (Exception e) {
			Log.d(tag, "", e);
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		Log.d(tag, "Record not found in fikra_no table.");
		// Reached when the table has no row or the read fails, so 0 stands for both cases.
		return 0;
	}

	private ContentValues toContentValues(Fikra f) {
		ContentValues values = new ContentValues();
		values.put(COL_FIKRA_NO, f.no);
		values.put(COL_FIKRA_TEXT, f.text);
		values.put(COL_FIKRA_TITLE, f.title);
		values.put(COL_FIKRA_SAVED_DATE, f.savedDate);
		values.put(COL_FIKRA_TAG, f.tag);

		return values;
	}

	public Cursor selectAll() {
		// Newest first; the caller owns the returned cursor and must close it.
		Cursor cursor = database.query(FIKRA_TABLE_NAME, FIKTA_TABLE_COLUMS,
				null, null, null, null, COL_FIKRA_SAVED_DATE + " DESC");
		return cursor;
	}

	public Cursor selectByTag(String tag) {
		Cursor cursor = database.query(FIKRA_TABLE_NAME, FIKTA_TABLE_COLUMS,
				COL_FIKRA_TAG + "=?", new String[] { tag }, null, null,
				COL_FIKRA_SAVED_DATE + " DESC");
		return cursor;
	}

	public void deleteFikra(int fikraNo) {
		// Removes every row with this number, not just one.
		final String sql = "delete from " + FIKRA_TABLE_NAME + " where "
				+ COL_FIKRA_NO + "=?";
		Object args[] = new Object[] { fikraNo };
		database.execSQL(sql, args);
		Log.d(tag, "Fikra " + fikraNo + " deleted");
	}
}
