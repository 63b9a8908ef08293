/*
 * Posts a token and an optional MAC list as a form, and turns the reply, a top-level JSON array of
 * routers, into an AllRoutersModel. Callers therefore get the same type as from the router list
 * request.
 */
package com.weldenia.pr.service.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.RouterModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.net.RequestMode;
import netlib.util.ErrorCodeUtil;

public class GetRouterSecretJsonHelper extends BaseJsonHelper {
	private String token;
	private String macs;

	public GetRouterSecretJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String token, String macs) {
		super.updateParams();
		this.token = token;
		this.macs = macs;
	}

	@Override
	public String createReqUrl() {
		return "https://devices.example/api/Open/bind";
	}

	@Override
	public HashMap<String, String> createReqParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// TextUtils.isEmpty is true for null or "", so in that case macs is left out entirely
		// instead of being sent blank.
		if (!TextUtils.isEmpty(macs)) {
			params.put("macs", macs);
		}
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
		BaseModel model;
		try {
			Type type = new TypeToken<LinkedList<RouterModel>>() {
			}.getType();
			Gson gson = new Gson();
			// A JSON object instead of an array makes Gson throw, which gives the error model. An
			// empty result yields null, so routers is set to null.
			List<RouterModel> list = gson.fromJson(result, type);
			AllRoutersModel allRoutersModel = new AllRoutersModel();
			allRoutersModel.setRouters(list);
			model = allRoutersModel;
		} catch (Exception e) {
			e.printStackTrace();
			model = ErrorCodeUtil.getError(null);
		}
		return model;
	}
}
