/*
 * Failure result that adds an error code string to the inherited code and message;
 * ErrorCodeUtil.getError builds it.
 */
package netlib.model;

/**
 * 请求失败时返回的数据，errorCode 为 BaseReturnCodeConstant 中的值
 */
public class ErrorModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String errorCode;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
