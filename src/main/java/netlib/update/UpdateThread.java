/*
 * Fetches update information on a background thread and hands the result to the thread of the
 * supplied Handler. run calls UpdateServiceImpl.getUpdateModel with the URL and parameters, then
 * posts a runnable that either shows an upgrade alert or passes the raw result to
 * helper.onPostExecute. The alert appears only for an UpLoadAPKModel with code 0 and need_upgrade
 * 1. Every other result, null included, goes to the helper.
 */
package netlib.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.UpLoadAPKModel;

import java.util.HashMap;

import netlib.model.UpdateModel;
import netlib.util.SystemIntentUtil;

public class UpdateThread extends Thread {
	private Context context;
	private String urlString;
	private DataBack dataBack;
	private HashMap<String, String> ps;
	private UpdateImplHelper helper;
	private UpdateServiceImpl updateService;
	private AlertDialog.Builder builder;
	private Handler mHandler;


	public void setDataBack(DataBack dataBack) {
		this.dataBack = dataBack;
	}

	public UpdateThread(Context context, String urlString,
			HashMap<String, String> ps, UpdateImplHelper helper,Handler mHandler) {
		this.context = context;
		this.urlString = urlString;
		this.ps = ps;
		this.helper = helper;
		updateService = new UpdateServiceImpl(context);
		// The builder is made once in the constructor, but its title, message and buttons are
		// filled in only when an upgrade is needed.
		builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		this.mHandler = mHandler;
	}
	
	public interface DataBack {
		public void successData(UpdateModel model);
	}

	@Override
	public void run() {
		super.run();
		// The network call runs on this thread; the result is final so the posted runnable can
		// read it.
		final Object object = updateService.getUpdateModel(urlString, ps);
		// Building and showing the dialog happen on mHandler's thread rather than on this worker
		// thread.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (null != object && object instanceof UpLoadAPKModel) {
					final UpLoadAPKModel updateModel  = (UpLoadAPKModel) object;
					
					if ((0 == updateModel.getCode()) && (1 == updateModel.getNeed_upgrade())) {
						// Replaces the download URL from the server with a fixed one, which the
						// positive button then opens in the browser.
						updateModel.setDownloadUrl("https://m.router-vendor.example/xiazai/app?type=pr");
						builder.setTitle(context.getResources().getString(
								R.string.update_title));
						builder.setMessage(updateModel.getUpgrade_info());
						builder.setPositiveButton(context.getResources()
								.getString(R.string.update_ok),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										SystemIntentUtil.openBrowser(
												context, updateModel
														.getDownloadUrl());
										dialog.cancel();
									}
								});
						builder.setNegativeButton(context.getResources()
								.getString(R.string.update_cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						builder.create();
						// context is cast to Activity, so a non-Activity context throws here; a
						// finishing Activity skips the alert rather than showing it on a closing
						// window.
						if (!((Activity) context).isFinishing()) {
							builder.show();
						}
					} else {
						helper.onPostExecute(object);
					}
				} else {
					helper.onPostExecute(object);
				}
			}
		});
		
	}

}
