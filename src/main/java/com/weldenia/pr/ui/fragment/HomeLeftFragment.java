/*
 * Builds the left-side menu panel for a logged-in home screen. initData loads the menu items and
 * registers a receiver for login-state broadcasts, and initView(View) looks up the views.
 * initWidgetActions relies on both: it fills the menu, wires the buy, site and exit buttons, and
 * labels the exit row with the stored phone or account. When a login broadcast arrives, the label
 * falls back to the plain exit text, and onDestroy unregisters the receiver.
 */
package com.weldenia.pr.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.AppWebViewActivity;
import com.weldenia.pr.ui.GoBuyWifiActivity;
import com.weldenia.pr.ui.constant.Constant;
import com.weldenia.pr.ui.model.MainModel;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.util.MenuHelper;
import com.weldenia.pr.ui.util.RegularUtil;
import com.weldenia.pr.ui.util.StatusUtil;
import com.weldenia.pr.ui.view.LeftMenuItemView;
import com.weldenia.pr.ui.widget.MyAlertDialog;

public class HomeLeftFragment extends BaseFragment{
	
	private MainModel menuModel;
	
	
	private LeftMenuItemView menuLayout;
	private View exitLayout;
	private ImageView goBuy;
	private ImageView goSite;
	protected MyAlertDialog exitDialog;
	private TextView exitText;
	/**
	 * Created and registered in initData; onDestroy unregisters this same instance.
	 */
	private LoginBroadCase loginBroad;
	
	public HomeLeftFragment() {
		menuModel = new MainModel();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left, container, false);
	}

	@Override
	protected void initData() {
		menuModel = new MenuHelper(mContext).getLeftMenu();
		loginBroad = new LoginBroadCase();
		IntentFilter intentFilter = new IntentFilter(Constant.MENU_LOGIN_CHANGR_STATE);
		mContext.registerReceiver(loginBroad, intentFilter);
	}

	@Override
	protected void initView(View view) {
		menuLayout = (LeftMenuItemView)view.findViewById(R.id.home_left_menu);
		// The exit dialog's text is fixed here, and clicking the exit row only shows it.
		exitDialog = new MyAlertDialog(mContext,R.style.my_dialog);
		exitDialog.setAlertStyle(R.string.alert_exit_text);
		exitLayout = view.findViewById(R.id.exit_layout);
		goBuy = (ImageView)view.findViewById(R.id.go_buy);
		goSite =(ImageView) view.findViewById(R.id.go_site);
		exitText = (TextView)view.findViewById(R.id.exit);
		
	}

	@Override
	protected void initWidgetActions() {
		menuLayout.setDataList(menuModel.getItemList());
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
		
		exitLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				exitDialog.show();
			}
			
		});
		// A mobile number is masked by keeping characters 0-2 and 7-10, so 12345678901 becomes
		// 123****8901. A value containing "@" goes through StatusUtil.changeExitText, and anything
		// else is shown as stored.
		if (RegularUtil.isMobileNO(LoginUtil.getPhone(mContext))) {
			Log.e("tag", "phone = " + LoginUtil.getPhone(mContext));
			exitText.setText(mContext.getString(R.string.home_exit) + "("
					+ LoginUtil.getPhone(mContext).substring(0, 3) + "****"
					+ LoginUtil.getPhone(mContext).substring(7, 11) + ")");
		} else if (LoginUtil.getPhone(mContext).contains("@")) {
			Log.e("tag", "name = " + LoginUtil.getPhone(mContext));
			exitText.setText(mContext.getString(R.string.home_exit) + "("
					+ StatusUtil.changeExitText(LoginUtil.getPhone(mContext))
					+ ")");
		} else {
			exitText.setText(mContext.getString(R.string.home_exit) + "("
					+ LoginUtil.getPhone(mContext) + ")");

		}
	}
	
	
	/**
	 * An inner class so it can reach exitText. A receiver registered with
	 * registerReceiver(receiver, filter) runs on the main thread, so it may update the view.
	 */
	private class LoginBroadCase extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1 and is ignored. Only the login state changes the label.
			int type = intent.getIntExtra(Constant.MENU_LOGIN_CHANGR_KEY, -1);
			if (Constant.MENU_LOGIN_STATE_LOGIN == type) {
				exitText.setText(getResources().getString(R.string.home_exit));
			}

		}

	}
	
	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy pairs with the registration in initData, so the
		// receiver does not outlive the fragment.
		mContext.unregisterReceiver(loginBroad);
		
		super.onDestroy();
	}

}
