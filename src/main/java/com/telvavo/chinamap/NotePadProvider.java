/*
 * Serves one SQLite table of notes through a content provider. The helper creates the table the
 * first time the database is opened. Query, insert, update and delete pass their arguments
 * straight to that table and ignore the URI. Insert fills in created and modified with the current
 * time when the caller leaves them out, and returns the notes URI with the new row id appended.
 */
package com.telvavo.chinamap;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/*
 * 设置与注册数据：表 notes (title, note, created, modified)，时间为毫秒
 */
public class NotePadProvider extends ContentProvider {
	public static Cursor cur;

	private static final String TABLE = "notes";
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Version 1 has no upgrade steps; the file is opened and the table created only on the
		// first getReadableDatabase or getWritableDatabase call, so onCreate touches no disk.
		mOpenHelper = new SQLiteOpenHelper(getContext(), "note_pad.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT, note TEXT, created INTEGER, modified INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is not examined, so any path under the authority reads the whole notes table;
		// selection, arguments and sort order go to SQLite as given.
		return mOpenHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports the directory type, including the per-row URIs that insert returns.
		return "vnd.android.cursor.dir/vnd.telvavo.note";
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Works on a copy so the added timestamps do not show up in the caller's ContentValues.
		ContentValues values = new ContentValues(initialValues);
		// Both defaults share one clock reading, so a new row's created equals its modified unless
		// the caller supplies one of them.
		Long now = System.currentTimeMillis();
		if (!values.containsKey("created"))
			values.put("created", now);
		if (!values.containsKey("modified"))
			values.put("modified", now);
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		return ContentUris.withAppendedId(NotePad.Notes.CONTENT_URI, rowId);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		return mOpenHelper.getWritableDatabase().delete(TABLE, where, whereArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		return mOpenHelper.getWritableDatabase().update(TABLE, values, where, whereArgs);
	}
}
