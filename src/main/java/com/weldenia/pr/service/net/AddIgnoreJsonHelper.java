/*
 * Builds a JSON request carrying rid, token and a list of MAC addresses for a fixed endpoint, and
 * parses the reply into a generic map. updateParams must run before createReqJson, because the
 * body is assembled from the fields it sets.
 */
package com.weldenia.pr.service.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldenia.pr.service.constant.ReqConstant;

import java.util.HashMap;
import java.util.Map;

import netlib.helper.BaseJsonHelper;

public class AddIgnoreJsonHelper extends BaseJsonHelper implements ReqConstant {
	private String rid;
	private String token;
	private String macs;

	public AddIgnoreJsonHelper(Context context) {
		super(context);
	}

	public void updateParams(String rid, String token, String[] mac) {
		super.updateParams();
		this.rid = rid;
		this.token = token;
		macs = "";
		// build a quoted, comma-separated list of MAC addresses
		for (int i = 0; i < mac.length; i++) {
			// Only the last entry gets no trailing comma, so {"aa","bb"} gives "aa","bb". An empty
			// array leaves macs empty, so the body holds [].
			if (i == mac.length - 1) {
				macs = macs + "\"" + mac[i] + "\"";
			} else {
				macs = macs + "\"" + mac[i] + "\",";
			}

		}
	}

	@Override
	public String createReqUrl() {
		return "https://devices.example/pr/device/add_ignore_list";
	}

	@Override
	public HashMap<String, String> createReqParams() {
		return null;
	}

	@Override
	public String createReqJson() {
		String json = "{\"rid\":\"" + rid + "\",\"token\":\"" + token + "\",\"macs\":[" + macs + "]}";
		return json;
	}

	@Override
	public Object parseJson(String result) {
		// This returns null if Gson throws or if the result is empty.
		Map<?, ?> resultMap = null;
		try {
			Gson gson = new Gson();
			resultMap = gson.fromJson(result, new TypeToken<Map<?, ?>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

}
