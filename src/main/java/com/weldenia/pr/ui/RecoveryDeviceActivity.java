/*
 * Lists devices that can be recovered and sends the selected ones in a delete-ignore request. The
 * list starts from DeviceModelUtil's cached recover list. The add button joins the selected MACs
 * and posts the request, and its reply triggers a fresh recovery-device query. When that query
 * answers with code zero, its MACs are stored back in DeviceModelUtil and the adapter is redrawn
 * from the cache, keeping both in step. Both requests share one DataServiceHelper, and the mode
 * given to the task pool picks the branch in updateView.
 */
package com.weldenia.pr.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.service.net.DeleteIgnoreJsonHelper;
import com.weldenia.pr.service.net.RecoveryDeviceHelper;
import com.weldenia.pr.ui.adapter.RegainDeviceListAdapter;
import com.weldenia.pr.ui.util.DeviceModelUtil;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.view.HeadTitleView;

import java.util.List;
import java.util.Map;

import netlib.helper.DataServiceHelper;
import netlib.model.ErrorModel;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;

public class RecoveryDeviceActivity extends BaseParentalcontrolaActivity {
	private HeadTitleView headView;
	private ListView listView;
	protected DataAsyncTaskPool dataPool;
	protected DataServiceHelper dataServiceHelper;
	protected DataJsonAsyncTask asyncTask;
	private RecoveryDeviceHelper jsonHelper;
	private DeleteIgnoreJsonHelper deleteIgnoreHelper;
	/**
	 * Request modes passed to the task pool and read back in updateView; the two values must
	 * differ.
	 */
	public int GET_RECOVERY_DEVICE = 1;
	public int DELETE_IGNORE = 2;
	private RegainDeviceListAdapter adapter;

	@Override
	protected void initData() {
		dataPool = new DataAsyncTaskPool();
		dataServiceHelper = new DataServiceHelper() {

			@Override
			public void preExecute() {
				showLoadingDialog();
			}

			@Override
			public void postExecute(String TAG, Object result, Object... params) {
				updateView(result, (Integer) params[0]);
			}

			@Override
			public Object doInBackground(Object... params) {
				return null;
			}
		};
		jsonHelper = new RecoveryDeviceHelper(this);
		deleteIgnoreHelper = new DeleteIgnoreJsonHelper(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_recovery_device);
		headView = (HeadTitleView) findViewById(R.id.head_view);
		listView = (ListView) findViewById(R.id.listView);
		headView.setCenterText(getString(R.string.menu_recovery_device));
		adapter = new RegainDeviceListAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initWidgetActions() {
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doDeleteIgnore();
			}
		});
		// The first list comes from the local cache, and no request is sent until the add button
		// is pressed.
		adapter.refresh(DeviceModelUtil.getInstance(this).getRecoverList());
	}

	@SuppressWarnings("unchecked")
	protected void updateView(Object object, int mode) {
		hideLoadingDialog();
		if (object == null) {
			Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		} else if (object instanceof ErrorModel) {
			Toast.makeText(this, getString(R.string.data_error), Toast.LENGTH_SHORT).show();
		} else if (mode == GET_RECOVERY_DEVICE) {
			Map<String, Object> map = (Map<String, Object>) object;
			// The code is compared as "0.0", the text form of a zero held as a double, so an
			// Integer 0 would print "0" and not match.
			if (map.get("code").toString().equals("0.0")) {
				List<String> macs = (List<String>) map.get("macs");
				DeviceModelUtil.getInstance(this).setRecoveryMacs(macs);
				adapter.refresh(DeviceModelUtil.getInstance(this).getRecoverList());
				Toast.makeText(this, getResources().getString(R.string.recover_ts), Toast.LENGTH_SHORT).show();
			} else {
				// Any non-zero code shows the server's "msg" text and leaves the list unchanged.
				Toast.makeText(this, map.get("msg").toString(), Toast.LENGTH_SHORT).show();
			}
		} else if (mode == DELETE_IGNORE) {
			// The delete-ignore reply body is not inspected. Any non-null, non-error reply leads
			// to a refetch, which shows the loading dialog again.
			getRecoveryDevice(LoginUtil.getRid(this), LoginUtil.getToken(this));
		}
	}

	private void getRecoveryDevice(String rid, String token) {
		jsonHelper.updateParams(rid, token);
		asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper, jsonHelper);
		dataPool.execute(asyncTask, GET_RECOVERY_DEVICE);
	}

	private void doDeleteIgnore() {
		String macs = "";
		// Starts from an empty string, so an empty result means nothing is selected and no request
		// is sent.
		macs = getMacString(macs);
		if (macs.equals("")) {
			Toast.makeText(this, getResources().getString(R.string.recover_select), Toast.LENGTH_SHORT).show();
		} else {
			deleteIgnoreHelper.updateParams(LoginUtil.getRid(this), LoginUtil.getToken(this), macs);
			asyncTask = new DataJsonAsyncTask(this.toString(), dataServiceHelper, deleteIgnoreHelper);
			dataPool.execute(asyncTask, DELETE_IGNORE);
		}
	}

	// Joins the selected devices' MACs as quoted, comma-separated values
	private String getMacString(String macs) {
		for (int i = 0; i < adapter.getList().size(); i++) {
			if (adapter.getList().get(i).isSelect()) {
				macs = macs + "\"" + adapter.getList().get(i).getMac() + "\",";
			}
		}
		// Drops the trailing comma; for example, selected "aa" and "bb" give "aa","bb" with quotes
		// kept. With no selection the empty string is returned unchanged.
		return macs.length() > 0 ? (String) macs.subSequence(0, macs.length() - 1) : macs;
	}
}
