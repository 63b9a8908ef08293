/*
 * Lists the four choices for where data comes from; the enum itself holds no behaviour.
 */
package netlib.net;

/**
 * 数据来源：本地缓存、服务器，或两者按先后顺序
 */
public enum DataMode {
	LOCAL, SERVER, LOCAL_SERVER, SERVER_LOCAL
}
