/*
 * Keeps string values by key in one SQLite table; open must run before writeString or readString,
 * which use the shared handle.
 */
package com.dratavel.lib.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// The app's database: a key/value table.
public class Data {
	private static SQLiteDatabase mDb;

	public static void open(Context context, String name) {
		if (mDb != null) {
			mDb.close();
		}
		mDb = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
		mDb.execSQL("CREATE TABLE IF NOT EXISTS kv (k TEXT PRIMARY KEY, v TEXT)");
	}

	public static void writeString(String key, String value) {
		// INSERT OR REPLACE on the primary key makes a second write under the same key overwrite
		// the first.
		mDb.execSQL("INSERT OR REPLACE INTO kv (k, v) VALUES (?, ?)", new Object[] {key, value});
	}

	/** The value stored under key, or null. */
	public static String readString(String key) {
		try (Cursor c = mDb.rawQuery("SELECT v FROM kv WHERE k = ?", new String[] {key})) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
