package netlib.db;

import android.content.Context;

import netlib.constant.DataSqlDBConstant;

public class BaseDataDBUtil extends BaseDBUtil implements DataSqlDBConstant{
	protected Context context;
	public BaseDataDBUtil(Context context) {
		// An override of initDataInConStructors runs here, before subclass fields are set.
		BaseDataDBUtil.this.initDataInConStructors(context);
	}
	@Override
	protected void initDataInConStructors(Context context) {
		// 在构造函数里初始化
		BaseDataDBUtil.this.autogenDBOpenHelper = new DataSQLiteOpenHelper(context,"community_cache_data.db",2);
	}
}
