/*
 * Recognises and converts the failure codes that HttpClientUtil returns in place of a body.
 * isError checks for them, getError wraps one in an ErrorModel, and convertErrorCode turns one
 * into a message for the user.
 */
package netlib.util;

import android.content.Context;

import com.weldenia.pr.R;

import netlib.constant.BaseReturnCodeConstant;
import netlib.model.ErrorModel;

/**
 * 请求错误代码的判断和转换
 */
public class ErrorCodeUtil implements BaseReturnCodeConstant {

	/**
	 * 返回的文本是否是 HttpClientUtil 的错误代码
	 */
	public static boolean isError(String result) {
		// The match is on exact text, so a response body equal to one of these codes counts as a
		// failure. Null also counts as a failure.
		return result == null || CONNECTION_FAIL.equals(result) || TIME_OUT_EXCEPTION.equals(result)
				|| OTHEREXCEPTION.equals(result) || EXCEPTION.equals(result)
				|| UPLOAD_IMAGE_FAIL_MSG.equals(result) || JSON_ERROR.equals(result)
				|| JSON_OTHER_ERROR.equals(result);
	}

	/**
	 * 错误代码转为 ErrorModel；没有文本（null）时为一般异常
	 */
	public static ErrorModel getError(String result) {
		ErrorModel model = new ErrorModel();
		// Null is replaced by the general code, so a model built here never carries a null error
		// code.
		model.setErrorCode(result == null ? EXCEPTION : result);
		return model;
	}

	/**
	 * 错误代码转为给用户看的文字
	 */
	public static String convertErrorCode(Context context, String errorCode) {
		if (CONNECTION_FAIL.equals(errorCode)) {
			return context.getString(R.string.error_connection_fail);
		} else if (TIME_OUT_EXCEPTION.equals(errorCode)) {
			return context.getString(R.string.error_time_out);
		} else if (JSON_ERROR.equals(errorCode) || JSON_OTHER_ERROR.equals(errorCode)) {
			return context.getString(R.string.error_json);
		} else if (UPLOAD_IMAGE_FAIL_MSG.equals(errorCode)) {
			return context.getString(R.string.error_upload_image);
		}
		// Codes without their own message fall back to the general data-error text, including
		// OTHEREXCEPTION, EXCEPTION, null and any unknown string.
		return context.getString(R.string.data_error);
	}
}
