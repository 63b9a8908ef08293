/*
 * Logs in by mobile number as a form post with app_src pr and the app version code in the URL. It
 * parses the reply into LoginResultModel, or into ErrorCodeUtil's error model on failure.
 */
package com.weldenia.pr.service.net;

import android.content.Context;

import com.google.gson.Gson;
import com.weldenia.pr.service.model.LoginResultModel;

import java.util.HashMap;

import netlib.helper.BaseJsonHelper;
import netlib.model.BaseModel;
import netlib.net.RequestMode;
import netlib.util.AppUtil;
import netlib.util.ErrorCodeUtil;

public class PhoneLoginJsonHelper extends BaseJsonHelper {

	private String app_src;
	private String mobile;
	private String password;

	public PhoneLoginJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String mobile, String password) {
		this.app_src = "pr";
		this.mobile = mobile;
		// The password is kept as given, unlike the email login, which stores an MD5 hash.
		this.password = password;
	}

	@Override
	public String createReqUrl() {
		return "https://accounts.example/mapi.php?android_client_ver=" + AppUtil.getVersionCode(context) + "&m=user&a=login";
	}

	@Override
	public HashMap<String, String> createReqParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		// The password field is sent under the key regcode, not password.
		map.put("regcode", password);
		map.put("app_src", app_src);
		return map;
	}

	@Override
	public Object parseJson(String result) {
		// This is replaced by the parse result; an empty reply makes Gson return null.
		BaseModel model = new LoginResultModel();
		try {
			Gson gson = new Gson();
			model = gson.fromJson(result, LoginResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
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
