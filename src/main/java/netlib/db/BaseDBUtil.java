/*
 * Abstract base that keeps a shared SQLiteOpenHelper for subclasses to create and use.
 */
package netlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库工具基类，子类在构造函数中创建 dbOpenHelper
 */
public abstract class BaseDBUtil {

	protected SQLiteOpenHelper dbOpenHelper;

	protected abstract void initDataInConStructors(Context context);
}
