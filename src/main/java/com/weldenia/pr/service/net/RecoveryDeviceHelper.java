/*
 * Posts rid and token as a small JSON object to a fixed endpoint and turns the reply into an
 * untyped Map. updateParams must run first, because createReqJson reads the stored fields and
 * writes the text null for unset ones. A parse failure prints the trace and returns null, not an
 * error model as the other helpers here do.
 */
package com.weldenia.pr.service.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldenia.pr.service.constant.ReqConstant;

import java.util.HashMap;
import java.util.Map;

import netlib.helper.BaseJsonHelper;

/**
 * 获取已隐藏（忽略）设备的 mac 列表
 */
public class RecoveryDeviceHelper extends BaseJsonHelper implements ReqConstant {
	private String rid;
	private String token;

	public RecoveryDeviceHelper(Context context) {
		super(context);
	}

	public void updateParams(String rid, String token) {
		super.updateParams();
		this.rid = rid;
		this.token = token;
	}

	@Override
	public String createReqUrl() {
		return "https://devices.example/pr/device/get_ignore_list";
	}

	@Override
	public HashMap<String, String> createReqParams() {
		return null;
	}

	@Override
	public String createReqJson() {
		String json = "{\"rid\":\"" + rid + "\",\"token\":\"" + token + "\"}";
		return json;
	}

	@Override
	public Object parseJson(String result) {
		Map<?, ?> resultMap = null;
		try {
			Gson gson = new Gson();
			// Gson maps nested objects to maps, arrays to lists and numbers to Double here.
			resultMap = gson.fromJson(result, new TypeToken<Map<?, ?>>() {
			}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultMap;
	}

}
