/*
 * Gson target for the get_devices reply that RoutersAllDevicesJsonHelper parses: app_code at the
 * top level, and app_data holding pr_status, status and the device list. Gson matches fields to
 * JSON keys by name, so renaming a field stops it being filled; absent keys leave 0 or null.
 */
package com.weldenia.pr.service.model;

import java.io.Serializable;
import java.util.List;

import netlib.model.BaseModel;

/**
 * 路由器返回的设备列表和管理开关
 */
public class RoutersAllDevicesJsonModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	private int app_code;
	private AppData app_data;

	public int getApp_code() {
		return app_code;
	}

	public AppData getApp_data() {
		return app_data;
	}

	public static class AppData implements Serializable {

		private static final long serialVersionUID = 1L;
		private int pr_status;
		private int status;
		private List<DeviceModel> devices;

		public int getPr_status() {
			return pr_status;
		}

		public int getStatus() {
			return status;
		}

		public List<DeviceModel> getDevices() {
			return devices;
		}
	}
}
