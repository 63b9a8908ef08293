/*
 * Gson target for single-device replies in RoutersOneDevicesJsonHelper and
 * UpDataDeviceSetJsonHelper; app_code is read as a String and app_data as one DeviceModel.
 */
package com.weldenia.pr.service.model;

import netlib.model.BaseModel;

/**
 * 路由器返回的单个设备
 */
public class UpDataDeviceModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private String app_code;
	private DeviceModel app_data;

	public String getApp_code() {
		return app_code;
	}

	public DeviceModel getApp_data() {
		return app_data;
	}
}
