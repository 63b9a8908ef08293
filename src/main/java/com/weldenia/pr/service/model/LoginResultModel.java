/*
 * Gson parse target for the send-code and plugin-update replies: a token, a uid and the token
 * lifetime in seconds, readable only through getters.
 */
package com.weldenia.pr.service.model;

import netlib.model.BaseModel;

public class LoginResultModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String token;
	private String uid;
	/**
	 * token 过期时间，秒
	 */
	private int expire;

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public int getExpire() {
		return expire;
	}
}
