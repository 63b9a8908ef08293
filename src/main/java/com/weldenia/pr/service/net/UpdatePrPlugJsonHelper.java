/*
 * Posts a form to the upgrade endpoint to update the plugin on the current router, and parses the
 * reply into LoginResultModel. The rid and token from LoginUtil and ReqConstant.APP_ID are read
 * when createReqParams runs, so updateParams stores nothing. createReqJson returns null in form
 * mode.
 */
package com.weldenia.pr.service.net;

import android.content.Context;

import com.google.gson.Gson;
import com.weldenia.pr.service.constant.ReqConstant;
import com.weldenia.pr.service.model.LoginResultModel;
import com.weldenia.pr.ui.util.LoginUtil;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.net.RequestMode;
import netlib.util.ErrorCodeUtil;

/**
 * 更新路由器上的家长控制插件
 */
public class UpdatePrPlugJsonHelper extends BaseJsonHelper {

	public UpdatePrPlugJsonHelper(Context context) {
		super(context);
	}

	@Override
	public void updateParams() {
	}

	@Override
	public String createReqUrl() {
		return "https://platform.example/app.upgrade";
	}

	@Override
	public HashMap<String, String> createReqParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rid", LoginUtil.getRid(context));
		params.put("token", LoginUtil.getToken(context));
		params.put("sid", ReqConstant.APP_ID);
		return params;
	}

	@Override
	public RequestMode getRequestMode() {
		return RequestMode.FORM_MODE;
	}

	@Override
	public String createReqJson() {
		return null;
	}

	public Object parseJson(String result) {
		BaseModel model = new LoginResultModel();
		try {
			Gson gson = new Gson();
			model = gson.fromJson(result, LoginResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed replies yield ErrorCodeUtil's error model instead of an exception.
			model = ErrorCodeUtil.getError(null);
		}
		return model;
	}
}
