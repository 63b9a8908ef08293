/*
 * A process-wide store, created lazily by getInstance, that holds the latest device list and the
 * MAC addresses marked for recovery. The device list is split into devices shown on the home
 * screen and devices whose MAC is being recovered. Both results are fields refilled on each call,
 * so a list returned earlier changes when its method runs again.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;

import com.weldenia.pr.service.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelUtil {
	private static DeviceModelUtil deviceUtil;
	private List<DeviceModel> list ;
	private List<DeviceModel> recoveryList;
	private List<DeviceModel> devices;
	private List<String> macs;
	
	public static DeviceModelUtil getInstance(Context context){
		if(deviceUtil == null){
			deviceUtil = new DeviceModelUtil(context);
		}
		return deviceUtil;
	}

	private DeviceModelUtil(Context context){
		list = new ArrayList<DeviceModel>();
		recoveryList = new ArrayList<DeviceModel>();
		devices = new ArrayList<DeviceModel>();
		macs = new ArrayList<String>();
	}
	
	/**
	 * Keeps the caller's list object itself, so cleanData later empties that same object.
	 */
	public void setHomeDevicesModel(List<DeviceModel> deviceList){
		devices = deviceList;
	}
	
	public List<DeviceModel> getHomeDevicesModel(){
		return devices;
	}
	
	public void setRecoveryMacs(List<String> list){
		macs = list;
	}
	
	public List<String> getRecoveryMacs(){
		return macs;
	}
	
	public void addRecoveryMacs(String mac){
		macs.add(mac);
	}
	
	//将可以显示的设备 的MODEL放到LIST中
	public List<DeviceModel> getHomeDevicesList() {
		// A device passes if it is online (is_online 1) or has a block end time above zero, and is
		// then dropped if its MAC is in the recovery list. Example: A online with mac m1, B
		// offline with block time 0, C offline with block time 5, and recovery macs [m1]; the
		// result is [C].
		list.clear();
		List<DeviceModel> tempList = new ArrayList<DeviceModel>();
		if (devices != null) {
			for (int i = 0; i < devices.size(); i++) {
				boolean isAdd = false;
				if (devices.get(i).getIs_online() == 1) {
					isAdd = true;
				}else {
					if (devices.get(i).getBlock_end_time() > 0) {
						isAdd = true;
					} else {
						isAdd = false;
					}
				}
				if (isAdd) {
					tempList.add(devices.get(i));
				}
			}
			if(macs != null && macs.size() != 0){
				for (int a = 0; a < tempList.size(); a++) {
					boolean isAdd = true;
					for (int b = 0; b < macs.size(); b++) {
						if (macs.get(b).equals(
								tempList.get(a).getMac())) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						list.add(tempList.get(a));
					}
				}
			}else {
				list.addAll(tempList);
			}
		}
		return list;
	}
	
	//将MAC在恢复列表中的设备的MODEL放到LIST中
	public List<DeviceModel> getRecoverList(){
		// With the same example this returns [A]. Order follows the device list, and a null device
		// or MAC list yields an empty result.
		recoveryList.clear();
		if(devices != null && macs != null){
			for (int i = 0; i < devices.size(); i++) {
				boolean isAdd = false;
				for (int b = 0; b < macs.size(); b++) {
					if (macs.get(b).equals(
							devices.get(i).getMac())) {
						isAdd = true;
						break;
					}
				}
				if(isAdd){
					recoveryList.add(devices.get(i));
				}
			}
		}
		return recoveryList;
		
	}
	
	public void cleanData(){
		recoveryList.clear();
		if(devices!=null){
			devices.clear();
		}
		list.clear();
	}
}
