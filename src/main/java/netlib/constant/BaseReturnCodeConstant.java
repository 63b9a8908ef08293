/*
 * Gathers the string codes for connection failure, timeouts, other exceptions, image upload
 * failure and JSON errors, shared through one interface.
 */
package netlib.constant;

public interface BaseReturnCodeConstant {
	final public static String CONNECTION_FAIL = "connection_fail";
	final public static String TIME_OUT_EXCEPTION = "100001";
	final public static String OTHEREXCEPTION = "100002";
	final public static String EXCEPTION = "100003";
	final public static  String UPLOAD_IMAGE_FAIL_MSG = "upload_images_fail";
	final public static  String JSON_ERROR = "19";
	final public static  String JSON_OTHER_ERROR = "20";
}
