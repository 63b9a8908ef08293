/*
 * Base for request helpers: subclasses supply the URL, the request JSON, the parameter map and the
 * parser for the response JSON. The context is held for their use.
 */
package netlib.helper;

import android.content.Context;

import java.util.HashMap;

import netlib.net.RequestMode;

public abstract class BaseJsonHelper {
	protected Context context;
	
	public BaseJsonHelper(Context context){
		this.context=context;
	}
	/**
	 * Defaults to JSON_MODE; subclasses may override this to pick another RequestMode.
	 */
	public RequestMode getRequestMode() {
		return RequestMode.JSON_MODE;
	}
	
	/**
	 * 获取json的子类 
	 */
	public abstract String createReqJson();
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 
	 * 创建返回的json的url
	 */
	public abstract String createReqUrl();
	
	/**
	 * 创建参数
	 */
	protected void updateParams(){};
	
	/**
	 * 创建请求参数
	 */
	public abstract HashMap<String, String> createReqParams();
	
	/**
	 * 解析json
	 */
	public abstract Object parseJson(String json);
	
}
