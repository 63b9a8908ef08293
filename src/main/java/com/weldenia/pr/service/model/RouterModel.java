/*
 * Read-only router record with mac, name, rid, an is_online int and client_secret, exposed through
 * getters and with no setters.
 */
package com.weldenia.pr.service.model;

import netlib.model.BaseModel;

public class RouterModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String mac;
	private String name;
	private String rid;
	private int is_online;
	private String client_secret;

	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public String getRid() {
		return rid;
	}

	public int getIs_online() {
		return is_online;
	}

	public String getClient_secret() {
		return client_secret;
	}
}
