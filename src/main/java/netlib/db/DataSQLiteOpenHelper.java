/*
 * Creates and versions the cache table. onCreate builds it with an autoincrement id, a tag, a
 * unique key, the content text and an integer time, and onUpgrade drops the table and builds it
 * again.
 */
package netlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import netlib.constant.DataSqlDBConstant;

/**
 * 缓存数据库：一条请求一行
 */
public class DataSQLiteOpenHelper extends SQLiteOpenHelper implements DataSqlDBConstant {

	public DataSQLiteOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE key column is what lets a replace overwrite the earlier row for the same
		// request.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DATA + " (" + COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TAG + " TEXT, " + COLUMN_KEY
				+ " TEXT UNIQUE, " + COLUMN_CONTENT + " TEXT, " + COLUMN_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every cached row; the cache fills again from later saves.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATA);
		onCreate(db);
	}
}
