/*
 * Sends a signed gateway call that sets the status of one MAC, and parses the reply into
 * RoutersAllDevicesJsonModel. updateParams must run first: it takes dev_id from LoginUtil.getMac
 * and stores the secret. createReqUrl signs the output of createReqJson, so the body that is sent
 * has to match the one that was signed.
 */
package com.weldenia.pr.service.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.weldenia.pr.service.constant.ReqConstant;
import com.weldenia.pr.service.model.RoutersAllDevicesJsonModel;
import com.weldenia.pr.service.util.SignUtil;
import com.weldenia.pr.ui.util.LoginUtil;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.util.ErrorCodeUtil;

public class ControlSwitchJsonHelper extends BaseJsonHelper implements ReqConstant {

	private String clientSecret;
	private String dev_id;
	private String mac;
	private String status;
	private String method = "apps.pr.set_pr_status";

	public ControlSwitchJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String mac, String status, String clientSecret) {
		super.updateParams();
		dev_id = LoginUtil.getMac(context);
		this.mac = mac;
		this.status = status;
		this.clientSecret = clientSecret;
	}

	@Override
	public String createReqUrl() {
		Log.e("tag", "clientSecret mac " + dev_id);
		// The signature is computed over the full JSON body with the stored secret, so changing
		// any field after the URL is built breaks the match.
		String url = "https://gateway.example/call?sign=" + SignUtil.getSign("call", createReqJson(), clientSecret) + "&dev_id="
		        + dev_id;
		return url;
	}

	public HashMap<String, String> createReqParams() {
		return null;
	}

	public String createReqJson() {
		// status goes in unquoted and must be a JSON literal, so mac aa and status 1 give
		// {"mac":"aa","status":1}.
		String data = "{\"mac\":\"" + mac + "\",\"status\":" + status + "}";
		String json = String.format(REQ_JSON_TEMPLATES, method, SignUtil.getClientId(LoginUtil.getUid(context)), dev_id, data);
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
