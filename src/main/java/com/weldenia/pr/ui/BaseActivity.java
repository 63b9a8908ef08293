/*
 * Runs initData, initView and initWidgetActions in that order after super.onCreate, and owns one
 * lazily created loading dialog that subclasses and fragments show and hide. Views are not built
 * until initView, so initData must not touch them.
 */
package com.weldenia.pr.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weldenia.pr.R;

/**
 * 所有界面的基类：onCreate 中依次调用 initData、initView、initWidgetActions
 */
public abstract class BaseActivity extends FragmentActivity {

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		initWidgetActions();
	}

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void initWidgetActions();

	public void showLoadingDialog() {
		// Showing a dialog on a finishing activity can fail with a bad window token, so the call
		// is dropped.
		if (isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getString(R.string.loading));
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog window is not leaked.
		hideLoadingDialog();
		super.onDestroy();
	}
}
