/*
 * Non-final static string keys named for an SMS broadcast filter and its content and address
 * values.
 */
package com.weldenia.pr.ui.constant;

public class SMSConstant {
	public static String SMS_KEY="sms_broadcast_intent_filter";
	public static String SMS_KEY_VALUES_CONTENT="sms_broadcast_intent_values_content";
	public static String SMS_KEY_VALUES_ADDRESS="sms_broadcast_intent_values_address";
}
