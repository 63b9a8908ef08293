/*
 * Builds a left-side menu panel whose behaviour depends on the "type" argument set in newInstance.
 * initData loads the menu items from MenuHelper and initView(View) looks up the views.
 * initWidgetActions relies on both and wires the clicks. With type "2", the bottom row becomes a
 * login button that opens the login screen and closes the hosting Activity. Any other type shows
 * the exit dialog and labels the row with the stored phone or account.
 */
package com.weldenia.pr.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.AppWebViewActivity;
import com.weldenia.pr.ui.GoBuyWifiActivity;
import com.weldenia.pr.ui.LoginActivity;
import com.weldenia.pr.ui.model.MainModel;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.MenuHelper;
import com.weldenia.pr.ui.util.RegularUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.LeftMenuItemView;
import com.weldenia.pr.ui.widget.MyAlertDialog;

public class HomeLeftFalseFragment extends BaseFragment{
	
	private MainModel menuModel;
	
	private LeftMenuItemView menuLayout;
	private View exitLayout;
	
	private View goBuy;
	private View goSite;
	protected MyAlertDialog dialog;
	protected MyAlertDialog exitDialog;
	private TextView exitText;
	
	/**
	 * Starts with an empty model so menuModel is not null before initData replaces it.
	 */
	public HomeLeftFalseFragment() {
		menuModel = new MainModel();
	}
	
	/**
	 * Use this factory rather than the constructor, because initWidgetActions and the exit click
	 * read the "type" argument and fail when no arguments were set.
	 */
	public static HomeLeftFalseFragment newInstance(String type){
		HomeLeftFalseFragment lfFragment = new HomeLeftFalseFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		lfFragment.setArguments(bundle);
		return lfFragment;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left, container, false);
	}
	
	

	@Override
	protected void initData() {
		menuModel = new MenuHelper(mContext).getLeftMenu();
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initView(View view) {
		menuLayout = (LeftMenuItemView)view.findViewById(R.id.home_left_menu);
		// Two dialogs are kept. dialog is shown for every menu item click and gets its text in
		// setHomeType, while exitDialog always carries the exit text.
		dialog = new MyAlertDialog(mContext,R.style.my_dialog);
		exitDialog = new MyAlertDialog(mContext,R.style.my_dialog);
		exitDialog.setAlertStyle(R.string.alert_exit_text);
		exitLayout = view.findViewById(R.id.exit_layout);
		goBuy = view.findViewById(R.id.go_buy);
		goSite = view.findViewById(R.id.go_site);
		exitText = (TextView)view.findViewById(R.id.exit);
		
	}

	@Override
	protected void initWidgetActions() {
		menuLayout.setDataList(menuModel.getItemList());
		exitLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(getArguments().get("type").toString().equals("2")){
					goLogin();
				}else{
					exitDialog.show();
				}
			}
			
		});
		goBuy.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, GoBuyWifiActivity.class);
				i.putExtra("type", mContext.getString(R.string.title_buy));
				mContext.startActivity(i);
			}
			
		});
		
		goSite.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, AppWebViewActivity.class);
				i.putExtra("type", mContext.getString(R.string.title_gosite));
				mContext.startActivity(i);
			}
		});
		
		// Must run after initView(View), since setHomeType writes to exitText and dialog.
		setHomeType(getArguments().get("type").toString());
		menuLayout.setFalseLeftMenu();
		menuLayout.setItemOnClickListener(new LeftMenuItemView.ItemOnClickListener() {
			
			@Override
			public void onClick() {
				dialog.show();
			}
		});
	}
	
	/**
	 * For type "2", only the button label and the menu prompt change. Otherwise the label comes
	 * from the stored phone: a mobile number keeps characters 0-2 and 7-10, so 12345678901 shows
	 * as 123****8901. A value containing "@" goes through StatusUtil.changeExitText, and anything
	 * else is shown whole. A null or empty phone leaves the label as the layout set it.
	 */
	public void setHomeType(String type){
		if(type.equals("2")){
			exitText.setText(getString(R.string.alert_login_btn));
			dialog.setAlertStyle(R.string.alert_login_text);
		}else{
			dialog.setAlertStyle(R.string.alert_bind_text);
			if (LoginUtil.getPhone(mContext)!=null&&!LoginUtil.getPhone(mContext).equals("")) {
				if (RegularUtil.isMobileNO(LoginUtil.getPhone(mContext))) {
					exitText.setText(mContext.getString(R.string.home_exit)+"("+LoginUtil.getPhone(mContext).substring(0, 3)+"****"+LoginUtil.getPhone(mContext).substring(7,11)+")");
				} else if (LoginUtil.getPhone(mContext).contains("@")) {
					exitText.setText(mContext.getString(R.string.home_exit)+"("+StatusUtil.changeExitText(LoginUtil.getPhone(mContext))+")");
				} else {
					exitText.setText(mContext.getString(R.string.home_exit)+"("+LoginUtil.getPhone(mContext)+")");
				}
			}
		}
	}
	
	/**
	 * mContext must be an Activity, because it is cast so the current screen can finish after the
	 * login screen starts.
	 */
	private void goLogin(){
		Intent i = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(i);
		((Activity) mContext).finish();
	}

}
