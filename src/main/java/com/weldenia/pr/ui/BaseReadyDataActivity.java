/*
 * Loads the user's router list, then fetches and stores each router's client secret before opening
 * the main screen. getAllRouters queues the list request tagged GET_ROUTERS. doGetRouters reads
 * mAllRoutersModel, which must already hold that reply, joins the MACs and queues the secret
 * request tagged GET_ROUTER_SECRET. doGetRouterSecret then takes a parsed secret reply. Every
 * request shares dataPool, dataServiceHelper and the asyncTask field, and initData must run first
 * because it builds the helpers. Subclasses decide through isBind whether a FalseHomeEvent is
 * posted.
 */
package com.weldenia.pr.ui;

import android.content.Intent;

import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.service.net.AllRoutersJsonHelper;
import com.weldenia.pr.service.net.GetRouterSecretJsonHelper;
import com.weldenia.pr.service.net.UpdatePrPlugJsonHelper;
import com.weldenia.pr.ui.util.CodeUtil;
import com.weldenia.pr.ui.util.FalseHomeEvent;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.StatusUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import netlib.helper.DataServiceHelper;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;

public abstract class BaseReadyDataActivity extends BaseActivity {
	protected  DataServiceHelper dataServiceHelper;
	protected  DataAsyncTaskPool dataPool;
	/**
	 * Holds only the most recently queued task, and each request overwrites it.
	 */
	protected  DataJsonAsyncTask asyncTask;
	protected AllRoutersModel mAllRoutersModel;
	private AllRoutersJsonHelper allRoutersJsonHelper;
	private GetRouterSecretJsonHelper getRouterSecretJsonHelper;
	private UpdatePrPlugJsonHelper plugHelper;
	protected CodeUtil codeUtil;
	/**
	 * Passed as the second argument to dataPool.execute for the router list, secret and plug
	 * requests.
	 */
	protected static final int GET_ROUTERS = 2;
	protected static final int GET_ROUTER_SECRET = 3;
	protected int UPDATE_PLUG = 5;
	protected String token;
	/**
	 * Comma-terminated list of router MACs built by doGetRouters and reused by doPlug. It stays
	 * empty until then.
	 */
	protected String macs = "";
	protected String newRoutMac;
	@Override
	protected void initData() {
		// The token is read once here, and later requests use this cached value.
		token = LoginUtil.getToken(this);
		dataPool = new DataAsyncTaskPool();
		allRoutersJsonHelper = new AllRoutersJsonHelper(this);
		getRouterSecretJsonHelper = new GetRouterSecretJsonHelper(this);
		plugHelper=new UpdatePrPlugJsonHelper(this);
		codeUtil = new CodeUtil(this);
		// Only updataRouter does work, by queuing the plug update request. The other callbacks are
		// left empty.
		codeUtil.setCodeCallBack(new CodeUtil.CodeCallBack() {

			@Override
			public void updataRouter() {
				updatePlugNet();

			}

			@Override
			public void starHandler() {

			}

			@Override
			public void removeHandler() {

			}

			@Override
			public void onInstall() {

			}

			@Override
			public void getSecret() {

			}
		});
	}

	protected void doGetRouters() {
		// Code 0 takes the success path. Any other code goes to StatusUtil.doCode406.
		if (mAllRoutersModel.getCode() == 0) {
			List<RouterModel> routers = mAllRoutersModel.getRouters();
			// With no routers, it opens FalseHomeActivity with type "1" and finishes this screen.
			if (routers.size() == 0) {
				Intent intent = new Intent(BaseReadyDataActivity.this,
						FalseHomeActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				finish();
			} else {
				// Reset first so repeated calls don't append to the old list. For example, MACs A
				// and B give "A,B,", which is saved as is.
				macs = "";
				for (int i = 0; i < routers.size(); i++) {
					macs += routers.get(i).getMac() + ",";
				}
				LoginUtil.savaMacs(this, macs);
				getRouterSecret(token,macs);
			}
		} else {
			StatusUtil.doCode406(BaseReadyDataActivity.this,
					mAllRoutersModel.getCode());
		}

	}
	private void updatePlugNet() {
		// Refreshes the helper's parameters before wrapping it in a new task tagged UPDATE_PLUG.
		plugHelper.updateParams();
		asyncTask = new DataJsonAsyncTask(toString(),
				dataServiceHelper, plugHelper);
		dataPool.execute(asyncTask, UPDATE_PLUG);
		
	}
	protected void getAllRouters(String token) {
		allRoutersJsonHelper.updateParams(token);
		asyncTask = new DataJsonAsyncTask(toString(),
				dataServiceHelper, allRoutersJsonHelper);
		dataPool.execute(asyncTask, GET_ROUTERS);
	}


	protected void getRouterSecret(String token, String mac) {
		// mac must be non-empty, since charAt(length - 1) throws otherwise. One trailing comma is
		// dropped, so "A,B," is sent as "A,B".
		if (mac.charAt(mac.length() - 1) == ',')
			mac = mac.substring(0, mac.length() - 1);
		getRouterSecretJsonHelper.updateParams(token, mac);
		asyncTask = new DataJsonAsyncTask(toString(),
				dataServiceHelper, getRouterSecretJsonHelper);
		dataPool.execute(asyncTask, GET_ROUTER_SECRET);
	}
 protected void doPlug(){
	 // Re-requests secrets for the MAC list from the last doGetRouters call.
	 getRouterSecret(token,macs);
 }
	abstract boolean isBind();

	protected void doGetRouterSecret(AllRoutersModel allRouters) {
		// The status code is handled first, but processing goes on whatever it was.
		StatusUtil.doCode406(this, allRouters.getCode());
		boolean isExist = false;
		boolean isNext=true;
		List<RouterModel> routers = allRouters.getRouters();
		if(routers.size()==0){
			return;
		}
		
		// Stores each router's secret in order. The first router whose code doSecretCode rejects
		// also becomes the current MAC, stops the loop and keeps this screen from moving on.
		for (int i = 0; i < routers.size(); i++) {
			codeUtil.setDeviceName(getDeviceName(routers.get(i).getMac()));
			if (!codeUtil.doSecretCode(routers.get(i).getCode())) {
				isNext=false;
				LoginUtil.setSecret(BaseReadyDataActivity.this, routers.get(i)
						.getMac(), routers.get(i).getClient_secret());
				LoginUtil.setMac(BaseReadyDataActivity.this, routers.get(i).getMac());
				break;
			} else {
				LoginUtil.setSecret(BaseReadyDataActivity.this, routers.get(i)
						.getMac(), routers.get(i).getClient_secret());
			}
		}
		Intent intent = new Intent(BaseReadyDataActivity.this,
				MainActivity.class);
		intent.putExtra("model", mAllRoutersModel);
		StatusUtil.setLeftMenuSwitch(this, true);
		// A saved MAC is kept only if it is still in the list. Otherwise, including when none was
		// saved, the first router's MAC and name become current.
		if (LoginUtil.getMac(this) != null) {
			for (int i = 0; i < routers.size(); i++) {
				if (LoginUtil.getMac(this).equals(
						mAllRoutersModel.getRouters().get(i).getMac())) {
					isExist = true;
					break;
				}
			}
		} else {
			LoginUtil.setMac(BaseReadyDataActivity.this, mAllRoutersModel
					.getRouters().get(0).getMac());
			LoginUtil.setName(BaseReadyDataActivity.this, mAllRoutersModel
					.getRouters().get(0).getName());
		}
		if (!isExist) {
			LoginUtil.setName(BaseReadyDataActivity.this, mAllRoutersModel
					.getRouters().get(0).getName());
			LoginUtil.setMac(BaseReadyDataActivity.this, mAllRoutersModel
					.getRouters().get(0).getMac());
		}
        // This runs only when every router passed the check. It finishes the screen, posting
        // FalseHomeEvent first if isBind is true, then opens MainActivity with the whole model.
        if(isNext){
		if(isBind()){
			EventBus.getDefault().post(new FalseHomeEvent());
			finish();
		}else{
			finish();
		}
		startActivity(intent);
        }
	}

	/**
	 * Returns the name of the last router with a matching MAC, or "" when none matches.
	 */
	private String getDeviceName(String mac) {
		String deviceName = "";
		for (int i = 0; i < mAllRoutersModel.getRouters().size(); i++) {
			if (mAllRoutersModel.getRouters().get(i).getMac().equals(mac)) {
				deviceName = mAllRoutersModel.getRouters().get(i).getName();
			}
		}
		return  deviceName;
	}
}
