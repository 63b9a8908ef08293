/*
 * Caches response text in SQLite, one row per key, through one process-wide instance built on the
 * application context. saveList writes a row with the tag, key, content and current time, and
 * getList reads the content back by exact key match. Both methods are synchronized on the
 * instance, so reads and writes through it run one at a time.
 */
package netlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 请求结果的缓存：以请求地址加参数为键保存响应文本
 */
public class DataDBUtil extends BaseDataDBUtil {

	private static DataDBUtil instance;

	private DataDBUtil(Context context) {
		super(context);
	}

	public static synchronized DataDBUtil getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's context, so the shared
			// instance does not hold on to an activity.
			instance = new DataDBUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 返回缓存的文本，没有时返回 null
	 */
	public synchronized String getList(String TAG, String key) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_DATA, new String[] { COLUMN_CONTENT }, COLUMN_KEY + " = ?",
				new String[] { key }, null, null, null);
		try {
			// A key with no row gives null; when several rows match, only the first is read.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void saveList(String TAG, String key, String text) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_TAG, TAG);
		values.put(COLUMN_KEY, key);
		values.put(COLUMN_CONTENT, text);
		values.put(COLUMN_TIME, System.currentTimeMillis());
		// replace inserts, or swaps out the row whose unique key is already present, so saving the
		// same key again overwrites its content and time instead of adding a row.
		dbOpenHelper.getWritableDatabase().replace(TABLE_DATA, null, values);
	}
}
