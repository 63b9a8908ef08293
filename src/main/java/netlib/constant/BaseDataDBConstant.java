/*
 * Holds the name and schema version of the cache database shared by the database helpers.
 */
package netlib.constant;

public interface BaseDataDBConstant {
	final public static int DB_VERSION = 2;
	
	
	final public static String DATABASE_NAME = "community_cache_data.db"; //缓存数据库
	
}
