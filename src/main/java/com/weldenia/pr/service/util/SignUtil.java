package com.weldenia.pr.service.util;

import com.weldenia.pr.service.constant.ReqConstant;

public class SignUtil implements ReqConstant{

	
	public static String getSign(String appkey,String mac,String clientSecret) {
		String signStr = MD5Util.getMD5String(appkey+mac+clientSecret);
		return signStr;
	}
	
	public static String getClientId(String client_id){
		return MD5Util.getMD5String("parent2014" + client_id);
	}
}
