/*
 * Opens or creates the SQLite file xzs.db in the app's file directory as soon as it is
 * constructed. It passes inserts, deletes and raw queries to that file until sqlClose is called.
 */
package com.lk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
	private SQLiteDatabase sqldb;
	Context context;

	public DBHelper(Context _context) {
		context = _context;
		sqldb = SQLiteDatabase.openOrCreateDatabase(context
				.getFileStreamPath("xzs.db").getAbsolutePath(), null);
	}

	public void sqlClose() {
		sqldb.close();
	}

	public void insertData(String tableName, ContentValues value) {
		sqldb.insert(tableName, null, value);
	}

	public void deleteData(String tableName, String strWhere, String[] whereArgs) {
		sqldb.delete(tableName, strWhere, whereArgs);
	}

	/**
	 * value fills the ? placeholders in sql; the caller must close the returned Cursor.
	 */
	public Cursor selectData(String sql, String[] value) {
		return sqldb.rawQuery(sql, value);
	}
}
