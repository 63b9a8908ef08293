/*
 * Shows the device list for the router currently stored in LoginUtil and keeps it fresh by
 * polling, while letting the user flip the router's switch state, hide a device, change router and
 * receive an app update prompt. Every request is queued on dataPool with an integer mode, and
 * replies come back through dataServiceHelper into updateView, which branches on that mode.
 * Polling is a self-repeating Handler message 0. Taps that change data first cancel in-flight
 * tasks and remove that message, and updateView sends it again when the reply arrives. Startup
 * runs in a fixed order: initData builds the helpers and dialog, initView shows the loading
 * dialog, and initWidgetActions fetches router secrets, then recovery MACs, and only then starts
 * polling.
 */
package com.weldenia.pr.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.DeviceModel;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.service.model.RoutersAllDevicesJsonModel;
import com.weldenia.pr.service.model.UpLoadAPKModel;
import com.weldenia.pr.service.net.AddIgnoreJsonHelper;
import com.weldenia.pr.service.net.AllRoutersJsonHelper;
import com.weldenia.pr.service.net.ControlSwitchJsonHelper;
import com.weldenia.pr.service.net.GetRouterSecretJsonHelper;
import com.weldenia.pr.service.net.InstallJsonHelper;
import com.weldenia.pr.service.net.RecoveryDeviceHelper;
import com.weldenia.pr.service.net.RoutersAllDevicesJsonHelper;
import com.weldenia.pr.service.net.UpdatePrPlugJsonHelper;
import com.weldenia.pr.ui.ManagementActivity;
import com.weldenia.pr.ui.adapter.HomeListAdapter;
import com.weldenia.pr.ui.util.CodeUtil;
import com.weldenia.pr.ui.util.DeviceModelUtil;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.HomeHeadTitleView;
import com.weldenia.pr.ui.widget.MyChangeDialog;
import com.weldenia.pr.ui.widget.SwipeListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;
import netlib.update.UpdateImplHelper;
import netlib.update.UpdateOSServiceHelper;
import netlib.update.UpdateThread;
import netlib.util.AppUtil;
import netlib.util.ErrorCodeUtil;

public class HomeFragment extends BaseFragment {

	protected DataServiceHelper dataServiceHelper;
	/**
	 * asyncTask holds whichever one-off request started last, and each new request overwrites it,
	 * so asyncTaskCancel can reach only the most recent one. initDataAsyncTask and
	 * getRecoveryAsyncTask keep the poll and recovery requests apart so they can be cancelled
	 * separately.
	 */
	protected DataJsonAsyncTask asyncTask;
	protected DataAsyncTaskPool dataPool;
	protected DataJsonAsyncTask initDataAsyncTask;
	protected DataJsonAsyncTask getRecoveryAsyncTask;

	private MyChangeDialog dialog;

	/**
	 * Request modes passed to dataPool.execute and read back in updateView. Mode 0 is the
	 * device-list poll and UP_LOAD_PAK is 1001, so every value here must stay distinct from both.
	 */
	private final int ADD_IGNORE = 1;
	private final int CONTROL_SWITCH = 2;
	private final int GET_RECOVERY_DEVICE = 3;
	private final int CHANGE_ROUTER = 4;
	private final int UPDATE_PLUG = 5;
	private final int GET_ROUTER_SECRET = 6;
	private final int GET_ROUTERS = 7;
	private final int FIRST_GET_ROUTER_SECRET = 9;
	private final int INSRALL = 11;

	private HomeListAdapter adapter;
	private SwipeListView listView;
	private View listNullText;

	private AddIgnoreJsonHelper addIgnoreHleper;
	private ControlSwitchJsonHelper controlSwitchHleper;
	private RecoveryDeviceHelper recoveryDeviceHelper;
	private UpdatePrPlugJsonHelper plugHelper;
	private HomeHeadTitleView headView;
	private AllRoutersModel model;
	private CodeUtil codeUtil;

	private GetRouterSecretJsonHelper getRouterSecretJsonHelper;
	private AllRoutersJsonHelper allRoutersJsonHelper;
	private DeviceModel clcikmodel;

	private InstallJsonHelper installHelper;
	/**
	 * Last switch state reported by the server, starting at 1. At 0, a device tap opens the change
	 * dialog instead of ManagementActivity, and onClickSwitch sends the opposite value.
	 */
	private int pr_status = 1;
	private UpdateImplHelper updateHelpter;
	private View shadow;

	protected DataAsyncTaskPool updatePool;
	private int UP_LOAD_PAK = 1001;
	/**
	 * Set when the dialog's button turns the switch on, and cleared by an on reply or by any null
	 * or ErrorModel reply.
	 */
	private boolean isClickSet = false;
	/**
	 * Row index saved on swipe-delete and removed from the adapter only after the server accepts
	 * the delete.
	 */
	private int deletePosition = 0;

	/**
	 * Becomes true after a poll reply, a recovery reply or any failed reply. onStart resumes
	 * polling only once it is set, so a start before the startup chain finishes does not begin a
	 * second chain.
	 */
	private boolean isInit = false;

	/**
	 * Stores the model as a Serializable argument so initData can read it back through
	 * getArguments, including after the system recreates the fragment.
	 */
	public static HomeFragment newInstance(AllRoutersModel model) {
		final HomeFragment fragment = new HomeFragment();

		Bundle args = new Bundle();
		args.putSerializable("model", model);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected void initData() {
		// Built here because initView attaches its click handler and needs it to exist already.
		dialog = new MyChangeDialog(mContext, R.style.my_dialog);

		model = (AllRoutersModel) getArguments().get("model");

		dataPool = new DataAsyncTaskPool();
		updatePool = new DataAsyncTaskPool();

		codeUtil = new CodeUtil(mContext);

		dataServiceHelper = new DataServiceHelper() {

			@Override
			public void preExecute() {

			}

			@Override
			public void postExecute(String TAG, Object result, Object... params) {

				// params[0] is read as the integer mode the request was queued with, so every
				// dataPool reply reaches updateView and is dispatched there.
				updateView(result, (Integer) params[0]);
			}

			@Override
			public Object doInBackground(Object... params) {
				return null;
			}
		};

		updateHelpter = new UpdateImplHelper() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(Object object) {
				// Results from the update thread go to updateAPK rather than updateView.
				updateAPK(object);
			}
		};
		// jsonHelper is the poll request's helper and is declared further down, next to the
		// handler that drives it.
		jsonHelper = new RoutersAllDevicesJsonHelper(mContext);

		addIgnoreHleper = new AddIgnoreJsonHelper(mContext);

		controlSwitchHleper = new ControlSwitchJsonHelper(mContext);

		recoveryDeviceHelper = new RecoveryDeviceHelper(mContext);

		plugHelper = new UpdatePrPlugJsonHelper(mContext);

		getRouterSecretJsonHelper = new GetRouterSecretJsonHelper(mContext);

		allRoutersJsonHelper = new AllRoutersJsonHelper(mContext);

		installHelper = new InstallJsonHelper(mContext);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_home, container, false);

		return view;
	}

	@Override
	protected void initView(View view) {

		// updateView hides it once the startup chain reaches a mode it does not exempt, normally
		// the first poll reply, or when a request fails.
		showLoadingDialog();

		dialog.setChangeDialogInterface(new MyChangeDialog.ChangeDialogInterface() {

			@Override
			public void onClick() {
				// Marks that the switch was turned on from the dialog, then sends value 1 for the
				// stored router MAC.
				isClickSet = true;
				controlSwitch(LoginUtil.getMac(mContext), "1");
			}
		});
		shadow = view.findViewById(R.id.shadow);
		listNullText = view.findViewById(R.id.list_null);
		listView = (SwipeListView) view.findViewById(R.id.listView);
		headView = (HomeHeadTitleView) view.findViewById(R.id.headView);
		adapter = new HomeListAdapter(mContext, listView.getRightViewWidth(),
				new HomeListAdapter.IOnItemRightClickListener() {

					@Override
					public void onSetBtnClick(DeviceModel model) {
						clcikmodel = model;

						// At switch state 0, the tapped device is only kept in clcikmodel, and the
						// dialog offers to turn the switch on instead of opening management.
						if (pr_status == 0) {
							dialog.show();
						} else {
							listView.hiddenRightLayout();

							Intent intent = new Intent(mContext,
									ManagementActivity.class);
							intent.putExtra("model", model);
							mContext.startActivity(intent);

						}

					}

					@Override
					public void onRightClick(View v, int position,
							DeviceModel data) {

						// Polling stops before the delete so a poll reply cannot refresh the list
						// and shift the row that deletePosition points at. updateView restarts it
						// on both success and failure.
						asyncTaskCancel();
						handler.removeMessages(0);

						deletePosition = position;

						listView.hiddenRightLayout();
						addIgnore(data.getMac());
					}
				});
		listView.setAdapter(adapter);
	}

	@Override
	protected void initWidgetActions() {
		headView.setOnClickRoutListener(new HomeHeadTitleView.HomeRouterOnClickListener() {

			@Override
			public void onClicCallBack(String mac, String rid, String name) {

				// Changing router stops polling, clears the cached devices and requests recovery
				// MACs in CHANGE_ROUTER mode. That reply restarts polling, which then reads the
				// new MAC and secret from LoginUtil.
				asyncTaskCancel();
				handler.removeMessages(0);

				shadow.setVisibility(View.GONE);
				DeviceModelUtil.getInstance(mContext).cleanData();
				getRecoveryDevice(rid, LoginUtil.getToken(mContext),
						CHANGE_ROUTER);

				showLoadingDialog();

				// Also kept in fields, so a successful poll reply writes them to LoginUtil again.
				currentMac = mac;
				currentRid = rid;

				LoginUtil.setRid(mContext, currentRid);
				LoginUtil.setMac(mContext, currentMac);
				LoginUtil.setName(mContext, name);

				headView.setRouterData(model);

			}

			@Override
			public void onClickSwitch() {

				asyncTaskCancel();
				handler.removeMessages(0);
				// Toggles from the last reported state: 1 sends "0" and any other value sends "1".
				// The CONTROL_SWITCH reply restarts polling.
				if (pr_status == 1) {
					controlSwitch(LoginUtil.getMac(mContext), "0");
				} else {
					controlSwitch(LoginUtil.getMac(mContext), "1");
				}

				shadow.setVisibility(View.GONE);
			}

			@Override
			public void onShowPopListener() {
				// Only in-flight tasks are cancelled. The queued poll message stays, so the next
				// tick still fires while the popup is open.
				asyncTaskCancel();
				shadow.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAddRoutCallBack() {
				headView.dismissPop();
				shadow.setVisibility(View.GONE);
			}

			@Override
			public void dismissShadow() {
				shadow.setVisibility(View.GONE);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				int count = parent.getChildCount();

				// ignore clicks while any row is swiped open
				for (int i = 0; i < count; i++) {

					if (parent.getChildAt(i).findViewById(R.id.item_left)
							.getScrollX() != 0) {
						return;
					}
				}

				// The row's ViewHolder tag carries the DeviceModel that the row shows.
				HomeListAdapter.ViewHolder holder = (HomeListAdapter.ViewHolder) view.getTag();

				DeviceModel d = holder.data;

				clcikmodel = d;
				if (pr_status == 0) {
					dialog.show();
				} else {
					Intent intent = new Intent(mContext,
							ManagementActivity.class);
					intent.putExtra("model", d);
					mContext.startActivity(intent);

				}
			}
		});

		headView.setRouterData(model);
		// Tapping the dimming overlay closes the header popup and hides the overlay.
		shadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headView.dismissPop();
				shadow.setVisibility(View.GONE);
			}
		});
		// CodeUtil reports outcomes through these callbacks. starHandler and removeHandler start
		// and stop the same message-0 poll chain.
		codeUtil.setCodeCallBack(new CodeUtil.CodeCallBack() {
			@Override
			public void updataRouter() {
				// The UPDATE_PLUG reply in updateView then refetches the router secrets.
				updatePlugNet(UPDATE_PLUG);
			}

			@Override
			public void starHandler() {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void removeHandler() {
				HomeFragment.this.asyncTaskCancel();
				handler.removeMessages(0);
			}

			@Override
			public void getSecret() {
				// Refetches secrets for every MAC in LoginUtil.getMacs in plain GET_ROUTER_SECRET
				// mode, which does not go on to the recovery request.
				getRouterSecret(LoginUtil.getToken(mContext),
						LoginUtil.getMacs(mContext), GET_ROUTER_SECRET);
			}

			@Override
			public void onInstall() {
				installNet(INSRALL);
			}
		});

		// Starts the startup chain: secrets first, then recovery MACs, then polling. The update
		// check runs alongside it on its own thread.
		getRouterSecret(LoginUtil.getToken(mContext),
				LoginUtil.getMacs(mContext), FIRST_GET_ROUTER_SECRET);
		doUpLoadApk();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Resumes polling after a stop only once startup has finished, and the hasMessages check
		// keeps a single chain running.
		if (isInit) {
			if (!handler.hasMessages(0)) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onStop() {
		// Cancels requests before removing the poll message so that neither a reply nor a queued
		// tick keeps the chain alive while the fragment is stopped.
		asyncTaskCancel();
		super.onStop();
		handler.removeMessages(0);
	}

	protected void updateAPK(Object object) {

		// Null and ErrorModel results are dropped silently here, whereas updateView shows a toast
		// for them.
		if (object == null || object instanceof ErrorModel) {
			return;
		}

		UpLoadAPKModel updateModel = (UpLoadAPKModel) object;
		// A non-zero code shows the server message. Code 0 with need_upgrade 1 shows the update
		// dialog with a fixed download address.
		if (updateModel.getCode() == 0) {
			if (updateModel.getNeed_upgrade() == 1) {// 升级
				updateModel
						.setDownloadUrl("https://m.vendor.example/xiazai/app?type=pr");
				UpdateOSServiceHelper.showUpdateDialog(mContext, updateModel);
			}
		} else {
			Toast.makeText(mContext, updateModel.getMsg(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Single entry point for every dataPool reply, branching on the mode the request was queued
	 * with. Null and ErrorModel results are handled first for every mode, so the later branches
	 * can cast object to that mode's model type.
	 */
	protected void updateView(Object object, int mode) {

		// These modes leave the loading dialog up because each reply leads to another request. The
		// first secret reply fetches recovery MACs, and the recovery and router-change replies
		// restart polling. The first mode 0 reply then hides the dialog shown in initView.
		if (mode == GET_RECOVERY_DEVICE || mode == CHANGE_ROUTER || mode == FIRST_GET_ROUTER_SECRET) {

		} else {
			hideLoadingDialog();
		}

		// A failed delete, switch or router change still restarts the polling that its tap stopped.
		if ((object == null || object instanceof ErrorModel)
				&& (mode == ADD_IGNORE || mode == CONTROL_SWITCH || mode == CHANGE_ROUTER)) {
			handler.sendEmptyMessage(0);
		}

		if (object == null) {

			// Failures set isInit so onStart can resume polling, and they clear isClickSet.
			isClickSet = false;
			isInit = true;

			Toast.makeText(mContext, mContext.getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();

			hideLoadingDialog();
		} else if (object instanceof ErrorModel) {

			isClickSet = false;
			isInit = true;

			ErrorModel model = (ErrorModel) object;

			Toast.makeText(
					mContext,
					ErrorCodeUtil.convertErrorCode(mContext,
							model.getErrorCode()), Toast.LENGTH_SHORT).show();

			hideLoadingDialog();
		} else if (mode == 0) {

			hideLoadingDialog();

			isInit = true;

			StatusUtil.setLeftMenuSwitch(mContext, true);
			RoutersAllDevicesJsonModel model = (RoutersAllDevicesJsonModel) object;

			// doCode406 runs on the raw code before the code 0 check, so it sees error codes too.
			StatusUtil.doCode406(mContext, model.getCode());

			if (model.getCode() == 0) {
				// The list and switch state change only when doAppCode accepts the app_code.
				// Otherwise the reply is ignored apart from hiding the loading dialog.
				if (codeUtil.doAppCode(model.getApp_code())) {
					headView.setRightIcon(model.getApp_data().getPr_status());
					pr_status = model.getApp_data().getPr_status();
					adapter.setOpen(StatusUtil.changeBooleanByInt(pr_status));

					// The router chosen in onClicCallBack is saved again only after its first
					// successful poll.
					if (currentRid != null) {
						LoginUtil.setRid(mContext, currentRid);
					}
					if (currentMac != null) {

						LoginUtil.setMac(mContext, currentMac);
					}

					DeviceModelUtil.getInstance(mContext).setHomeDevicesModel(
							model.getApp_data().getDevices());

					if (DeviceModelUtil.getInstance(mContext)
							.getHomeDevicesList().size() == 0) {
						listNullText.setVisibility(View.VISIBLE);
					} else {
						listNullText.setVisibility(View.GONE);
					}

					adapter.refresh(DeviceModelUtil.getInstance(mContext)
							.getHomeDevicesList());
				}
			} else if (codeUtil.doCode(model.getCode())) {
				Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (mode == CONTROL_SWITCH) {

			// The state is read from app_data before code is checked, so pr_status and the header
			// icon follow the reply even when code is non-zero.
			RoutersAllDevicesJsonModel model = (RoutersAllDevicesJsonModel) object;
			headView.setRightIcon(model.getApp_data().getStatus());
			pr_status = model.getApp_data().getStatus();

			if (model.getCode() == 0) {

				if (codeUtil.doAppCode(model.getApp_code())) {

					adapter.setOpen(StatusUtil.changeBooleanByInt(pr_status));
					// State 0 shows the off message. Any other value shows the on message and
					// clears isClickSet.
					if (pr_status == 0) {
						Toast.makeText(mContext,
								getResources().getString(R.string.alert_switch_off),
								Toast.LENGTH_SHORT).show();
						adapter.setOpen(false);
					} else {
						Toast.makeText(mContext,
								getResources().getString(R.string.alert_switch_on),
								Toast.LENGTH_SHORT).show();
						adapter.setOpen(true);
						if (isClickSet) {
							isClickSet = false;
						}
					}
				}
			} else if (codeUtil.doCode(model.getCode())) {
				Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			// Always restarts polling, because every controlSwitch caller removed message 0 before
			// sending.
			handler.sendEmptyMessage(0);
		} else if (mode == GET_RECOVERY_DEVICE) {
			Map<String, Object> map = (Map<String, Object>) object;

			// The code field arrives as a decimal number, so success is the string "0.0". For
			// other codes the part before the dot is parsed, so "406.0" becomes 406 and is passed
			// to doCode.
			if (map.get("code").toString().equals("0.0")) {
				List<String> macs = (List<String>) map.get("macs");
				DeviceModelUtil.getInstance(mContext).setRecoveryMacs(macs);
				// Polls now with the new list, replacing any chain a delete restarted, so one runs.
				handler.removeMessages(0);
				handler.sendEmptyMessage(0);
			} else if (codeUtil.doCode(Integer.valueOf(map.get("code")
					.toString().split("\\.")[0]))) {
				Toast.makeText(mContext, map.get("msg").toString(),
						Toast.LENGTH_SHORT).show();
				hideLoadingDialog();
			}

			// Set whatever the code, so onStart can resume polling from this point on.
			isInit = true;

		} else if (mode == ADD_IGNORE) {
			// Polling restarts before the code is checked, so it resumes even when the server
			// refuses the delete.
			handler.sendEmptyMessage(0);
			Map<String, Object> map = (Map<String, Object>) object;

			if (map.get("code").toString().equals("0.0")) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.home_delete_device_toast),
						Toast.LENGTH_SHORT).show();

				getRecoveryDevice(LoginUtil.getRid(mContext),
						LoginUtil.getToken(mContext), GET_RECOVERY_DEVICE);
				// Removes the row saved in onRightClick without waiting for the next poll.
				adapter.deleteItem(deletePosition);
			} else if (codeUtil.doCode(Integer.valueOf(map.get("code")
					.toString().split("\\.")[0]))) {
				Toast.makeText(mContext, map.get("msg").toString(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (mode == UP_LOAD_PAK) {

			UpLoadAPKModel updateModel = (UpLoadAPKModel) object;
			if (updateModel.getCode() == 0) {
				if (updateModel.getNeed_upgrade() == 1) {// 升级
					updateModel
							.setDownloadUrl("https://m.vendor.example/xiazai/app?type=pr");
					UpdateOSServiceHelper.showUpdateDialog(mContext,
							updateModel);
				}
			} else {
				Toast.makeText(mContext, updateModel.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (mode == CHANGE_ROUTER) {

			Map<String, Object> map = (Map<String, Object>) object;

			if (map.get("code").toString().equals("0.0")) {
				List<String> macs = (List<String>) map.get("macs");

				// Unlike GET_RECOVERY_DEVICE, a missing macs list is tolerated here and the
				// previous recovery MACs stay.
				if (macs != null) {
					DeviceModelUtil.getInstance(mContext).setRecoveryMacs(macs);

				}
			} else if (codeUtil.doCode(Integer.valueOf(map.get("code")
					.toString().split("\\.")[0]))) {
				Toast.makeText(mContext, map.get("msg").toString(),
						Toast.LENGTH_SHORT).show();
				hideLoadingDialog();
			}

			// Always restarts polling after a router change, also when code is not 0.
			handler.sendEmptyMessage(0);
		} else if (mode == UPDATE_PLUG) {

			// Any reply that is not a failure triggers a secret refetch, without reading its
			// content.
			getRouterSecret(LoginUtil.getToken(mContext),
					LoginUtil.getMacs(mContext), GET_ROUTER_SECRET);
		} else if (mode == GET_ROUTER_SECRET) {
			AllRoutersModel model = (AllRoutersModel) object;

			StatusUtil.doCode406(mContext, model.getCode());

			List<RouterModel> list = model.getRouters();

			// An empty router list returns before anything is stored, and nothing else follows in
			// this mode.
			if (list.size() == 0) {
				return;
			}

			for (int i = 0; i < list.size(); i++) {
				// Each router's client_secret is stored under its MAC, where the poll and
				// controlSwitch look it up through LoginUtil.getSecret.
				LoginUtil.setSecret(mContext, list.get(i).getMac(), list.get(i)
						.getClient_secret());
			}

			Log.e("tag", "secret ===== stored");
		} else if (mode == FIRST_GET_ROUTER_SECRET) {
			AllRoutersModel model = (AllRoutersModel) object;

			StatusUtil.doCode406(mContext, model.getCode());

			List<RouterModel> list = model.getRouters();

			if (list.size() == 0) {
			} else {
				for (int i = 0; i < list.size(); i++) {
					LoginUtil.setSecret(mContext, list.get(i).getMac(), list
							.get(i).getClient_secret());
				}

				Log.e("tag", "secret ===== stored");
			}

			// Unlike GET_ROUTER_SECRET, this startup mode always goes on to the recovery request,
			// even when no routers came back, and that reply starts polling.
			getRecoveryDevice(LoginUtil.getRid(mContext),
					LoginUtil.getToken(mContext), GET_RECOVERY_DEVICE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	protected void getAllRouters(String token) {

		allRoutersJsonHelper.updateParams(token);
		asyncTask = new DataJsonAsyncTask(toString(), dataServiceHelper,
				allRoutersJsonHelper);
		dataPool.execute(asyncTask, GET_ROUTERS);
	}

	private RoutersAllDevicesJsonHelper jsonHelper;
	// polls the device list every five seconds while message 0 is queued
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				initNet(LoginUtil.getMac(mContext),
						LoginUtil.getSecret(mContext,
								LoginUtil.getMac(mContext)));
				// Re-posts itself without waiting for the reply, so the chain continues until
				// removeMessages(0) is called. Each tick uses the MAC and secret that LoginUtil
				// holds at that moment.
				handler.sendEmptyMessageDelayed(0, 2000 * 2 + 1000);
			}
		};
	};
	private String currentMac;
	private String currentRid;

	/**
	 * Uses initDataAsyncTask rather than asyncTask, so a poll never displaces the handle of a
	 * one-off request.
	 */
	private void initNet(String dev_id, String clientSecret) {
		jsonHelper.updateParams(dev_id, clientSecret);
		initDataAsyncTask = new DataJsonAsyncTask(this.toString(),
				dataServiceHelper, jsonHelper);
		dataPool.execute(initDataAsyncTask, 0);
	}

	/**
	 * The request takes an array of MACs, and a single-entry array hides one device for the stored
	 * router rid.
	 */
	private void addIgnore(String mac) {
		asyncTaskCancel();
		String arr[] = new String[1];
		arr[0] = mac;
		addIgnoreHleper.updateParams(LoginUtil.getRid(mContext),
				LoginUtil.getToken(mContext), arr);
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,
				addIgnoreHleper);
		dataPool.execute(asyncTask, ADD_IGNORE);

		showLoadingDialog();
	}

	protected void getRouterSecret(String token, String mac, int mode) {

		// Drops one trailing comma from the comma-joined MAC list, so "a,b," becomes "a,b". The
		// string must be non-empty because its last character is read.
		if (mac.charAt(mac.length() - 1) == ',') {
			mac = mac.substring(0, mac.length() - 1);
		}

		getRouterSecretJsonHelper.updateParams(token, mac);
		asyncTask = new DataJsonAsyncTask(toString(), dataServiceHelper,
				getRouterSecretJsonHelper);
		dataPool.execute(asyncTask, mode);
	}

	private void controlSwitch(String mac, String value) {

		Log.e("tag", "secret switch");

		// The secret is looked up for the stored router MAC rather than the mac argument. Every
		// caller here passes that same stored MAC.
		controlSwitchHleper.updateParams(mac, value,
				LoginUtil.getSecret(mContext, LoginUtil.getMac(mContext)));
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,
				controlSwitchHleper);
		dataPool.execute(asyncTask, CONTROL_SWITCH);

		showLoadingDialog();
	}

	/**
	 * Its own task field lets asyncTaskCancel stop it separately from asyncTask.
	 */
	private void getRecoveryDevice(String rid, String token, int mode) {
		recoveryDeviceHelper.updateParams(rid, token);
		getRecoveryAsyncTask = new DataJsonAsyncTask(this.toString(),
				dataServiceHelper, recoveryDeviceHelper);
		dataPool.execute(getRecoveryAsyncTask, mode);
	}

	private void updatePlugNet(int mode) {
		plugHelper.updateParams();
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,
				plugHelper);
		dataPool.execute(asyncTask, mode);
	}

	/**
	 * Unlike the other requests, no parameters are updated before this one is queued.
	 */
	private void installNet(int mode) {
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper,
				installHelper);
		dataPool.execute(asyncTask, mode);
	}

	/**
	 * The version name goes both into the query string and into params. The Handler is created on
	 * the calling thread, which binds it to that thread's looper.
	 */
	private void doUpLoadApk() {
		String url = "https://app.vendor.example/router.php?android_client_ver="
				+ AppUtil.getVersionName(mContext)
				+ "&m=json&a=check_android_upgrade";

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("ver", AppUtil.getVersionName(mContext));
		params.put("app_src", "pr");
		UpdateThread ut = new UpdateThread(mContext, url, params,
				updateHelpter, new Handler());
		ut.start();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with repeat count 0 calls exit and is consumed. Held-key repeats and
		// all other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit();
			return true;
		}

		return false;

	}

	/**
	 * Only the latest task in each of the three fields is cancelled. Earlier requests that
	 * asyncTask no longer references are not reached.
	 */
	private void asyncTaskCancel() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		if (initDataAsyncTask != null) {
			initDataAsyncTask.cancel(true);
		}

		if (getRecoveryAsyncTask != null) {
			getRecoveryAsyncTask.cancel(true);
		}
	}

}
