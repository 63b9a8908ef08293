/*
 * Opens the cache database: the constructor calls initDataInConStructors, which builds a
 * DataSQLiteOpenHelper from the database name and version constants.
 */
package netlib.db;

import android.content.Context;

import netlib.constant.BaseDataDBConstant;
import netlib.constant.DataSqlDBConstant;

public class BaseDataDBUtil extends BaseDBUtil implements DataSqlDBConstant{
	protected Context context;
	public BaseDataDBUtil(Context context) {
		initDataInConStructors(context);
	}
	@Override
	protected void initDataInConStructors(Context context) {
		// 在构造函数里初始化
		dbOpenHelper = new DataSQLiteOpenHelper(context, BaseDataDBConstant.DATABASE_NAME, BaseDataDBConstant.DB_VERSION);
	}
}
