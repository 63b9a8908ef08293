/*
 * Names for the data cache table and its columns: id, tag, request key, content and save time.
 */
package netlib.constant;

/**
 * 缓存表的表名和列名
 */
public interface DataSqlDBConstant {

	final public static String TABLE_DATA = "data_cache";
	final public static String COLUMN_ID = "_id";
	final public static String COLUMN_TAG = "tag";
	final public static String COLUMN_KEY = "req_key";
	final public static String COLUMN_CONTENT = "content";
	final public static String COLUMN_TIME = "save_time";
}
