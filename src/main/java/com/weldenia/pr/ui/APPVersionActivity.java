/*
 * Shows the installed version and lets the user check for an upgrade. Tapping the upload view
 * starts an UpdateThread that sends the current version code to the upgrade-check endpoint. The
 * thread reports back through the UpdateImplHelper made in initData, whose onPostExecute hands the
 * result to updateApkView. That method shows an error toast, an up-to-date toast, the server's
 * message, or an update dialog pointing at a fixed download page.
 */
package com.weldenia.pr.ui;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.UpLoadAPKModel;
import com.weldenia.pr.ui.view.HeadTitleView;

import java.util.HashMap;

import netlib.model.ErrorModel;
import netlib.net.DataAsyncTaskPool;
import netlib.net.DataJsonAsyncTask;
import netlib.update.UpdateImplHelper;
import netlib.update.UpdateOSServiceHelper;
import netlib.update.UpdateThread;
import netlib.util.AppUtil;

public class APPVersionActivity extends BaseParentalcontrolaActivity{
	
	private HeadTitleView headView;
	
	private TextView versionName;

	protected DataAsyncTaskPool dataPool;

	protected DataJsonAsyncTask asyncTask;
	
	private UpLoadAPKModel updateModel;
	
	private UpdateImplHelper updateHelpter;
	
	private int UP_LOAD_PAK = 1;

	@Override
	protected void initData() {
		dataPool = new DataAsyncTaskPool();
		// Must exist before the button is tapped, because doUpLoadApk passes it to the
		// UpdateThread.
		updateHelpter = new UpdateImplHelper() {
			
			@Override
			public void onPreExecute() {
			}
			
			@Override
			public void onPostExecute(Object object) {
				updateApkView(object);
			}
		};
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_app_version);
		headView = (HeadTitleView) findViewById(R.id.head_view);
		headView.setCenterText(getString(R.string.title_app_version));
		versionName = (TextView) findViewById(R.id.version_name);
	}

	@Override
	protected void initWidgetActions() {
		// Relies on initView having already found versionName, so initView must run first. For
		// example, version name 2.1 shows as "V2.1正式版".
		versionName.setText("V"+AppUtil.getVersionName(this)+"正式版");
		
		findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doUpLoadApk();
			}
		});
		
	}
	
	private void doUpLoadApk() {
		String url="https://app.router-vendor.example/router.php?android_client_ver="+AppUtil.getVersionCode(this)+"&m=json&a=check_android_upgrade";
		HashMap<String, String> paramsMap=new HashMap<String, String>();
		paramsMap.put("ver", AppUtil.getVersionCode(this)+"");
		paramsMap.put("app_src", "pr");
		// The Handler is made inside onClick on the main thread, so results posted through it
		// reach the UI thread.
		UpdateThread updateThread=new UpdateThread(this, url, paramsMap, updateHelpter, new Handler());
		updateThread.start();
	}

	protected void updateView(Object object, int mode) {

	}

	protected void updateApkView(Object object) {
		hideLoadingDialog();
		// A null result and an ErrorModel both show the same generic data-error toast.
		if (object == null) {

			Toast.makeText(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else if (object instanceof ErrorModel) {
			Toast.makeText(this, getString(R.string.data_error),
					Toast.LENGTH_SHORT).show();
		} else {
			updateModel=(UpLoadAPKModel) object;
			// Code 0 means the check itself succeeded; any other code shows the server's msg text
			// instead.
			if(updateModel.getCode()==0){
				// Only need_upgrade == 1 opens the dialog; any other value is treated as already
				// up to date. The download URL is replaced with a fixed page before the dialog
				// reads the model.
				if(updateModel.getNeed_upgrade()==1){
					updateModel.setDownloadUrl("https://m.router-vendor.example/xiazai/app?type=pr");
					UpdateOSServiceHelper.showUpdateDialog(APPVersionActivity.this, updateModel);
				}else{
					Toast.makeText(this, getString(R.string.more_set_upload_toast),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, updateModel.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	
	
	
}
