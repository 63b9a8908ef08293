/*
 * Registers a push token for a login token as a form post of token, push_token and app_src pr,
 * with the app version code in the URL. It reads the reply into LoginResultModel.
 */
package com.weldenia.pr.service.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.weldenia.pr.service.model.LoginResultModel;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.net.RequestMode;
import netlib.util.AppUtil;
import netlib.util.ErrorCodeUtil;

public class PushTokenJsonHelper extends BaseJsonHelper {

	private String app_src;
	private String token;
	private String push_token;

	public PushTokenJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String token, String push_token) {
		super.updateParams();
		this.app_src = "pr";
		// updateParams must run before createReqParams, which reads these fields.
		this.token = token;
		this.push_token = push_token;
	}

	@Override
	public String createReqUrl() {
		return "https://routers.example/router.php?android_client_ver=" + AppUtil.getVersionCode(context) + "&m=json&a=add_android_push_token";
	}

	@Override
	public HashMap<String, String> createReqParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", token);
		map.put("push_token", push_token);
		map.put("app_src", app_src);
		return map;
	}

	public Object parseJson(String result) {
		// Logs the raw reply at error level before parsing.
		Log.e("tag", ">>>>>>>>>>result = " + result);
		BaseModel model = new LoginResultModel();
		try {
			Gson gson = new Gson();
			// A parse failure is caught and replaced with ErrorCodeUtil's error model; an empty
			// reply leaves null.
			model = gson.fromJson(result, LoginResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			model = ErrorCodeUtil.getError(null);
		}
		return model;
	}

	public String createReqJson() {
		return null;
	}

	@Override
	public RequestMode getRequestMode() {
		return RequestMode.FORM_MODE;
	}
}
