/*
 * Changes one device's settings on the router currently stored in LoginUtil, through the signed
 * gateway call with method set_device. updateParams takes the device mac and the new values and
 * reads the router mac as dev_id. createReqUrl signs createReqJson with that router's secret, and
 * createReqJson embeds getReqDataJson. The reply is parsed into UpDataDeviceModel or
 * ErrorCodeUtil's error model.
 */
package com.weldenia.pr.service.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weldenia.pr.service.constant.ReqConstant;
import com.weldenia.pr.service.model.UpDataDeviceModel;
import com.weldenia.pr.service.util.SignUtil;
import com.weldenia.pr.ui.util.LoginUtil;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.util.ErrorCodeUtil;

/**
 * 修改当前路由器上一个设备的设置；名字或限时为空时不发送
 */
public class UpDataDeviceSetJsonHelper extends BaseJsonHelper implements ReqConstant {

	private String dev_id;
	private String name;
	private String control_level;
	private String block_duration;
	private String connection_notify;
	private String heavy_traffic_notify;
	private String mac;
	private String method = "apps.pr.set_device";

	public UpDataDeviceSetJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String name, String control_level, String block_duration,
			String connection_notify, String heavy_traffic_notify, String mac) {
		super.updateParams();
		// dev_id comes from LoginUtil, not from the caller, so the request targets whichever
		// router is stored when updateParams runs.
		dev_id = LoginUtil.getMac(context);
		this.name = name;
		this.control_level = control_level;
		this.block_duration = block_duration;
		this.connection_notify = connection_notify;
		this.heavy_traffic_notify = heavy_traffic_notify;
		this.mac = mac;
	}

	@Override
	public String createReqUrl() {
		// The secret is looked up by dev_id on every call, so it must be stored for that router
		// before the URL is built.
		String url = "https://gateway.example/call?sign=" + SignUtil.getSign("call", createReqJson(), LoginUtil.getSecret(context, dev_id))
		        + "&dev_id=" + dev_id;
		return url;
	}

	@Override
	public HashMap<String, String> createReqParams() {
		return null;
	}

	public String createReqJson() {
		String json = String.format(REQ_JSON_TEMPLATES, method, SignUtil.getClientId(LoginUtil.getUid(context)), dev_id, getReqDataJson());
		return json;
	}

	public Object parseJson(String result) {

		BaseModel model;
		try {
			Gson gson = new Gson();
			model = gson.fromJson(result, UpDataDeviceModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			model = ErrorCodeUtil.getError(null);
		}
		return model;
	}

	/**
	 * Builds the data object by hand. Empty name or block_duration are left out; each optional
	 * part ends in a comma that the fixed tail follows. Gson encodes name, but the other values
	 * are written raw and must be JSON literals. Example: name a"b, empty block_duration,
	 * control_level 1, notify values true and false, mac m give
	 * {"name":"a\"b","control_level":1,"connection_notify":true,"heavy_traffic_notify":false,"mac":"m"}.
	 */
	private String getReqDataJson() {
		String json = "{";
		if (!TextUtils.isEmpty(name)) {
			json += "\"name\":" + new Gson().toJson(name) + ",";
		}
		if (!TextUtils.isEmpty(block_duration)) {
			json += "\"block_duration\":" + block_duration + ",";
		}
		json += "\"control_level\":" + control_level + ",\"connection_notify\":" + connection_notify
				+ ",\"heavy_traffic_notify\":" + heavy_traffic_notify + ",\"mac\":\"" + mac + "\"}";
		return json;
	}
}
