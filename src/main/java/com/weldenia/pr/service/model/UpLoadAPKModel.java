/*
 * Plain bean of four reply fields with getters and setters and no logic.
 */
package com.weldenia.pr.service.model;

import netlib.model.BaseModel;

public class UpLoadAPKModel extends BaseModel {

	/**
	 * Unlike the snake_case fields, this name is camelCase, so under name-based mapping the JSON
	 * key must be exactly downloadUrl.
	 */
	private String downloadUrl;
	/**
	 * This is an int, so it reads 0 when the key is absent.
	 */
	private int need_upgrade;
	private String latest_ver;
	private String upgrade_info;
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public int getNeed_upgrade() {
		return need_upgrade;
	}
	public void setNeed_upgrade(int need_upgrade) {
		this.need_upgrade = need_upgrade;
	}
	public String getLatest_ver() {
		return latest_ver;
	}
	public void setLatest_ver(String latest_ver) {
		this.latest_ver = latest_ver;
	}
	public String getUpgrade_info() {
		return upgrade_info;
	}
	public void setUpgrade_info(String upgrade_info) {
		this.upgrade_info = upgrade_info;
	}

}
