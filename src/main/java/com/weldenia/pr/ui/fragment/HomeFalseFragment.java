/*
 * Fragment whose header style and alert text are chosen by a type string. newInstance stores the
 * type in the arguments. initView inflates the layout, then finds the header and builds the
 * dialog. initWidgetActions reads the type back and passes it to setHomeType, which needs headView
 * and dialog to be set already.
 */
package com.weldenia.pr.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.view.HomeHeadTitleView;
import com.weldenia.pr.ui.widget.MyAlertDialog;

public class HomeFalseFragment extends BaseFragment {
	private MyAlertDialog dialog;
	private HomeHeadTitleView headView;
	public static HomeFalseFragment newInstance(String type) {
		HomeFalseFragment fragment = new HomeFalseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_false_home, container, false);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(View view) {
		headView = (HomeHeadTitleView) view.findViewById(R.id.headView);
		dialog = new MyAlertDialog(mContext, R.style.my_dialog);
	}

	@Override
	protected void initWidgetActions() {
		// The arguments must come from newInstance; without a "type" entry, get returns null and
		// toString throws.
		setHomeType(getArguments().get("type").toString());
	}

	public void setHomeType(String type) {		
		// Only the exact string "2" selects the login style. Any other value, including "",
		// selects the bind style, and a null type throws.
		if (type.equals("2")) {
			headView.setFalseLoginStyle();
			dialog.setAlertStyle(R.string.alert_login_text);
		} 
		else {
			headView.setFalseBindStyle();
			dialog.setAlertStyle(R.string.alert_bind_text);
		}
	}
}
