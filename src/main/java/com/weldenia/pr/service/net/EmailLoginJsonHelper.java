/*
 * Logs in by email as a form post, with the app version code appended to the URL. updateParams
 * stores the email and an MD5 hash of the password, createReqParams sends them with app_src pr,
 * and parseJson maps the reply to LoginResultModel.
 */
package com.weldenia.pr.service.net;

import android.content.Context;

import com.google.gson.Gson;
import com.weldenia.pr.service.model.LoginResultModel;
import com.weldenia.pr.service.util.MD5Util;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.net.RequestMode;
import netlib.util.AppUtil;
import netlib.util.ErrorCodeUtil;

public class EmailLoginJsonHelper extends BaseJsonHelper {

	private String app_src;
	private String email;
	private String password;

	public EmailLoginJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String email, String password) {
		this.app_src = "pr";
		this.email = email;
		// The plain password is never kept in this object; only its MD5 string is stored and sent.
		this.password = MD5Util.getMD5String(password);
	}

	@Override
	public String createReqUrl() {
		return "https://accounts.example/index.php?android_client_ver=" + AppUtil.getVersionCode(context) + "&m=ssov2&a=auth";
	}

	@Override
	public HashMap<String, String> createReqParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email", email);
		map.put("password", password);
		map.put("app_src", app_src);
		return map;
	}

	@Override
	public Object parseJson(String result) {
		BaseModel model = new LoginResultModel();
		try {
			Gson gson = new Gson();
			model = gson.fromJson(result, LoginResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the caller receives ErrorCodeUtil's error model rather than an
			// exception.
			model = ErrorCodeUtil.getError(null);
		}
		return model;
	}

	@Override
	public String createReqJson() {
		return null;
	}

	@Override
	public RequestMode getRequestMode() {
		return RequestMode.FORM_MODE;
	}
}
