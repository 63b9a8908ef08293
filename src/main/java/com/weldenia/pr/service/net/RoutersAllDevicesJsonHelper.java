/*
 * Requests one router's full device list through the signed gateway call and parses the reply into
 * RoutersAllDevicesJsonModel. updateParams stores dev_id and the client secret; createReqUrl then
 * signs the output of createReqJson with that secret and appends dev_id. Parse failures become
 * ErrorCodeUtil's error model.
 */
package com.weldenia.pr.service.net;

import android.content.Context;

import com.google.gson.Gson;
import com.weldenia.pr.service.constant.ReqConstant;
import com.weldenia.pr.service.model.RoutersAllDevicesJsonModel;
import com.weldenia.pr.service.util.SignUtil;
import com.weldenia.pr.ui.util.LoginUtil;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.util.ErrorCodeUtil;

/**
 * 获取路由器上的全部设备
 */
public class RoutersAllDevicesJsonHelper extends BaseJsonHelper implements ReqConstant {

	private String clientSecret;
	private String dev_id;
	private String method = "apps.pr.get_devices";

	public RoutersAllDevicesJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String dev_id, String clientSecret) {
		super.updateParams();
		this.dev_id = dev_id;
		this.clientSecret = clientSecret;
	}

	@Override
	public String createReqUrl() {
		// createReqJson is rebuilt here, so a change in the stored uid or dev_id also changes the
		// sign.
		String url = "https://gateway.example/call?sign=" + SignUtil.getSign("call", createReqJson(), clientSecret) + "&dev_id="
		        + dev_id;
		return url;
	}

	public HashMap<String, String> createReqParams() {
		return null;
	}

	public String createReqJson() {
		// The ReqConstant template is filled in order with method, the client id derived from the
		// logged-in uid, dev_id, and {} because this method sends no data.
		String json = String.format(REQ_JSON_TEMPLATES, method, SignUtil.getClientId(LoginUtil.getUid(context)), dev_id, "{}");
		return json;
	}

	public Object parseJson(String result) {

		BaseModel model;
		try {
			Gson gson = new Gson();
			model = gson.fromJson(result, RoutersAllDevicesJsonModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			model = ErrorCodeUtil.getError(null);
		}
		return model;
	}
}
