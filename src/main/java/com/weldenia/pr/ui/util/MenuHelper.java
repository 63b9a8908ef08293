/*
 * Loads bundled JSON files from raw resources and turns them into objects with Gson: the left menu
 * as a MainModel, a map from string keys to integers, and a map of ResultsModel entries. Each call
 * reads and parses its file again, and nothing is cached.
 */
package com.weldenia.pr.ui.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldenia.pr.R;
import com.weldenia.pr.service.model.ResultsModel;
import com.weldenia.pr.ui.model.MainModel;

import java.lang.reflect.Type;
import java.util.Map;

public class MenuHelper {
	private Context context = null;

	public MenuHelper(Context context) {
		this.context = context;
	}

	public MainModel getLeftMenu() {
		String result = TestUtil.readTextFileFromRawResourceId(context,
				R.raw.leftmenu);
		Gson gson = new Gson();
		return gson.fromJson(result, MainModel.class);
	}

	public Map<String, Integer> getDeviceIcon() {
		String result = TestUtil.readTextFileFromRawResourceId(context,
				R.raw.device_icon);
		Map<String, Integer> map = null;
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic Map type, which Gson needs in
			// order to build the right map.
			Type type = new TypeToken<Map<String, Integer>>() {
			}.getType();
			// Parse errors are printed and the method returns null. getLeftMenu instead lets such
			// errors reach its caller.
			map = gson.fromJson(result, type);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return map;

	}

	public Map<String, ResultsModel> getResults() {
		String result = TestUtil.readTextFileFromRawResourceId(context,
				R.raw.results);
		Map<String, ResultsModel> map = null;
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, ResultsModel>>() {
			}.getType();
			map = gson.fromJson(result, type);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return map;

	}
}
