/*
 * Carries a list of RouterModel entries parsed from a router listing reply.
 */
package com.weldenia.pr.service.model;

import java.util.List;

import netlib.model.BaseModel;

public class AllRoutersModel extends BaseModel {

	private static final long serialVersionUID = 2508640921428210176L;
	/**
	 * When Gson parses a reply that has no routers key, this stays null.
	 */
	private List<RouterModel> routers;
	/**
	 * 路由器表
	 */
	public List<RouterModel> getRouters() {
		return routers;
	}
	/**
	 * 路由器表
	 */
	public void setRouters(List<RouterModel> routers) {
		this.routers = routers;
	}

}
