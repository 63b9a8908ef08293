/*
 * Common reply fields, a numeric code and a message, readable only through getters and
 * serializable with subclasses.
 */
package netlib.model;

import java.io.Serializable;

/**
 * 服务器返回数据的基类
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
