/*
 * Posts form parameters for the version check and parses the reply into an UpLoadAPKModel. A
 * failed request or unparseable text gives an ErrorModel instead, so callers tell the outcomes
 * apart by the type of the returned object.
 */
package netlib.update;

import android.content.Context;

import com.google.gson.Gson;
import com.weldenia.pr.service.model.UpLoadAPKModel;

import java.util.HashMap;

import netlib.net.HttpClientUtil;
import netlib.util.ErrorCodeUtil;

/**
 * 向服务器查询是否有新版本
 */
public class UpdateServiceImpl {

	private Context context;

	public UpdateServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * 返回 UpLoadAPKModel，失败时返回 ErrorModel
	 */
	public Object getUpdateModel(String url, HashMap<String, String> params) {
		String result = HttpClientUtil.doPostRequest(url, params, context);
		// Failure codes come back as plain strings, so they are caught here before Gson would try
		// to parse one as JSON.
		if (ErrorCodeUtil.isError(result)) {
			return ErrorCodeUtil.getError(result);
		}
		try {
			UpLoadAPKModel model = new Gson().fromJson(result, UpLoadAPKModel.class);
			// Gson returns null for an empty body. That case and any parse exception both map to
			// the general exception code through getError(null).
			return model != null ? model : ErrorCodeUtil.getError(null);
		} catch (Exception e) {
			e.printStackTrace();
			return ErrorCodeUtil.getError(null);
		}
	}
}
