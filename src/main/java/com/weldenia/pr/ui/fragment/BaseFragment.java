/*
 * Keeps the host activity as mContext and builds the view in order: initData, the first initView
 * inflating the root, initView(view) binding children, then initWidgetActions. The dialog and exit
 * helpers cast mContext, so the host must be a BaseActivity.
 */
package com.weldenia.pr.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldenia.pr.ui.BaseActivity;

/**
 * 所有 Fragment 的基类：onCreateView 中依次调用 initData、initView、initWidgetActions
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set before onCreateView runs, so the init hooks can use mContext.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initData();
		View view = initView(inflater, container, savedInstanceState);
		initView(view);
		initWidgetActions();
		return view;
	}

	protected abstract void initData();

	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initView(View view);

	protected abstract void initWidgetActions();

	protected void showLoadingDialog() {
		((BaseActivity) mContext).showLoadingDialog();
	}

	protected void hideLoadingDialog() {
		((BaseActivity) mContext).hideLoadingDialog();
	}

	/**
	 * 退出应用
	 */
	protected void exit() {
		((Activity) mContext).finish();
	}
}
