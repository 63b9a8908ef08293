/*
 * Sends a signed apps.pr.set_device gateway call that sets one device's control_level, and parses
 * the reply into UpDataDeviceModel. Unlike ControlSwitchJsonHelper, the caller passes dev_id, and
 * the signing secret is looked up for that dev_id through LoginUtil.getSecret when the URL is
 * built.
 */
package com.weldenia.pr.service.net;

import android.content.Context;

import com.google.gson.Gson;
import com.weldenia.pr.service.constant.ReqConstant;
import com.weldenia.pr.service.model.UpDataDeviceModel;
import com.weldenia.pr.service.util.SignUtil;
import com.weldenia.pr.ui.util.LoginUtil;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.util.ErrorCodeUtil;

public class PushDialogUpDataJsonHelper extends BaseJsonHelper implements ReqConstant {

	private String dev_id;
	private String control_level;
	private String mac;
	private String method = "apps.pr.set_device";

	public PushDialogUpDataJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String dev_id, String control_level, String mac) {
		super.updateParams();
		this.control_level = control_level;
		this.mac = mac;
		this.dev_id = dev_id;
	}

	@Override
	public String createReqUrl() {
		// The signature covers the output of createReqJson, so the fields must not change before
		// the body is sent.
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

	private String getReqDataJson() {
		// control_level goes in unquoted, so level 2 and mac aa give
		// {"control_level":2,"mac":"aa"}.
		String json = "{\"control_level\":" + control_level + "," + "\"mac\":\"" + mac + "\"}";
		return json;
	}

}
