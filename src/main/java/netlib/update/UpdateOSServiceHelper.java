/*
 * Builds the version-update dialog for a model and wires its two buttons before filling it with
 * update(model). The dialog goes back to the caller, which shows it.
 */
package netlib.update;

import android.content.Context;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.UpLoadAPKModel;

import netlib.util.SystemIntentUtil;

public class UpdateOSServiceHelper {

	/**
	 * 显示更新对话框：更新按钮用浏览器打开下载地址，取消按钮关闭对话框
	 */
	public static UpdateNoticeDialog showUpdateDialog(final Context context, final UpLoadAPKModel model) {
		final UpdateNoticeDialog dialog = new UpdateNoticeDialog(context, R.style.my_dialog);
		dialog.setUpdateNoticeDialogListener(new UpdateNoticeDialog.UpdateNoticeDialogListener() {

			@Override
			public void onClickUpdate() {
				// Both buttons dismiss the dialog first; update then hands the model's download
				// address to the system browser.
				dialog.dismiss();
				SystemIntentUtil.openBrowser(context, model.getDownloadUrl());
			}

			@Override
			public void onClickCancel() {
				dialog.dismiss();
			}
		});
		// The listener is set before update fills the dialog from the model.
		dialog.update(model);
		return dialog;
	}
}
