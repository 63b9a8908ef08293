/*
 * Supplies constants for the gateway's JSON request body, which ControlSwitchJsonHelper and
 * PushDialogUpDataJsonHelper fill with String.format.
 */
package com.weldenia.pr.service.constant;

public interface ReqConstant {

	public static final String APP_ID = "YOUR_APP_ID";

	public static final String CLIENT_ID_PREFIX = "parent2014";

	public static final String REQ_APP_ID = "\"app_id\":\"" + APP_ID + "\",";

	public static final String REQ_METHOD = "\"method\":\"%1$s\",";

	public static final String REQ_CLIENT_ID = "\"client_id\":\"%2$s\",";

	public static final String REQ_DEV_ID = "\"dev_id\":\"%3$s\",";

	public static final String REQ_DATA = "\"data\":%4$s";

	public static final String REQ_TIMEOUT = "\"timeout\":\"10\",";

	/**
	 * The positional slots take the method, client id, dev id and then data. Data goes in
	 * unquoted, so it must already be JSON, such as {}.
	 */
	public static final String REQ_JSON_TEMPLATES = "{" + REQ_APP_ID + REQ_METHOD + REQ_CLIENT_ID + REQ_DEV_ID + REQ_TIMEOUT + REQ_DATA + "}";

}
