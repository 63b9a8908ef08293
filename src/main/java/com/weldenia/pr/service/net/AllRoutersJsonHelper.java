/*
 * Requests the router list for a token as a form post, with the app version name appended to the
 * URL, and parses the reply into an AllRoutersModel. updateParams must set the token first,
 * because createReqParams reads it.
 */
package com.weldenia.pr.service.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.weldenia.pr.service.model.AllRoutersModel;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.net.RequestMode;
import netlib.util.AppUtil;
import netlib.util.ErrorCodeUtil;

public class AllRoutersJsonHelper extends BaseJsonHelper {

	private String token;

	public AllRoutersJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String token) {
		this.token = token;
	}

	@Override
	public String createReqUrl() {
		return "https://routers.example/router.php?m=json&a=bind_list_30&app_src=pr&android_client_ver="
				+ AppUtil.getVersionName(context);
	}

	@Override
	public HashMap<String, String> createReqParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		return params;
	}

	@Override
	public RequestMode getRequestMode() {
		return RequestMode.FORM_MODE;
	}

	public String createReqJson() {
		return null;
	}

	public Object parseJson(String result) {
		Log.i("tag", "result=" + result);
		BaseModel model = new AllRoutersModel();
		try {
			Gson gson = new Gson();
			// The starting AllRoutersModel is replaced here. An empty result makes Gson return
			// null, while a parse failure yields ErrorCodeUtil's error model instead.
			model = gson.fromJson(result, AllRoutersModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			model = ErrorCodeUtil.getError(null);
		}
		return model;
	}
}
