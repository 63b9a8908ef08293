/*
 * Builds request values as MD5 hashes: a sign from appkey, mac and clientSecret joined together,
 * and a client id from CLIENT_ID_PREFIX plus the given id.
 */
package com.weldenia.pr.service.util;

import com.weldenia.pr.service.constant.ReqConstant;

public class SignUtil implements ReqConstant{

	
	public static String getSign(String appkey,String mac,String clientSecret) {
		return MD5Util.getMD5String(appkey+mac+clientSecret);
	}
	
	public static String getClientId(String client_id){
		return MD5Util.getMD5String(CLIENT_ID_PREFIX + client_id);
	}
}
