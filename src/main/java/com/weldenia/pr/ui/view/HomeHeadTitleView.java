/*
 * Home screen title bar: the center text shows the current router name, and the center text or
 * down arrow toggle a router popup. The arrow image tracks the popup: up while shown, down
 * otherwise. Left icon clicks close the popup and broadcast a request to open the menu; right icon
 * clicks close the popup and call onClickSwitch. Popup picks and add-router taps pass to the
 * HomeRouterOnClickListener. setFalseBindStyle and setFalseLoginStyle rebind the center and right
 * handlers for the not-bound and not-logged-in states.
 */
package com.weldenia.pr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.ui.AppWebViewActivity;
import com.weldenia.pr.ui.LoginActivity;
import com.weldenia.pr.ui.constant.Constant;
import com.weldenia.pr.ui.util.LoginUtil;
import com.weldenia.pr.ui.widget.MyAlertDialog;

public class HomeHeadTitleView extends LinearLayout {
	private Context mContext;
	private ImageView rightIcon;
	private ImageView leftIcon;
	private TextView centerText;
	private ImageView downIcon;
	private HomePopuView pop;
	/**
	 * Must be set through setOnClickRoutListener before the popup or title is tapped, since
	 * several handlers call it without a null check.
	 */
	private HomeRouterOnClickListener listener;
	private MyAlertDialog dialog;

	public HomeHeadTitleView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public HomeHeadTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.head_title_view, this,
				true);
		// Created before the handlers below, which all use it.
		pop = new HomePopuView(mContext);
		rightIcon = (ImageView) findViewById(R.id.right_icon);
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		centerText = (TextView) findViewById(R.id.center_text);
		downIcon = (ImageView) findViewById(R.id.down);
		rightIcon.setVisibility(View.VISIBLE);
		leftIcon.setVisibility(View.VISIBLE);
		centerText.setVisibility(View.VISIBLE);
		downIcon.setVisibility(View.VISIBLE);
		centerText
				.setText(mContext.getResources().getString(R.string.title_home));
		// All four parts are shown with default images and the home title; later calls replace
		// text and handlers.
		leftIcon.setImageResource(R.drawable.home_title_left_menu_btn_new);
		rightIcon.setImageResource(R.drawable.home_title_open_set_btn_new);
		dialog = new MyAlertDialog(mContext, R.style.my_dialog);
		centerText.setOnClickListener(showPopListener);
		downIcon.setOnClickListener(showPopListener);
		leftIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismissPop();
				downIcon.setImageResource(R.drawable.home_title_down_icon_n);
				// Ask the host to open the side menu
				Intent intent = new Intent(Constant.INDEX_SELECT_MENU);
				Bundle bundle = new Bundle();
				// The bundle flag tells the broadcast receiver to animate the menu opening.
				bundle.putInt(Constant.IS_ANIMATION_BUNDLE_KEY, Constant.START_ANIMATION_TAG);
				intent.putExtras(bundle);
				mContext.sendBroadcast(intent);
			}
		});
		rightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					downIcon.setImageResource(R.drawable.home_title_down_icon_n);
					pop.dismissPop();
				}
				if (listener != null) {
					listener.onClickSwitch();
				}
			}
		});
		pop.setOnClickListener(new HomePopuView.OnClickRouterItem() {

			@Override
			public void onClickCallBack(String Mac, String name, String rid) {
				// The interface declares the argument order as Mac, rid, name, while this callback
				// receives Mac, name, rid, so arguments are reordered here.
				listener.onClicCallBack(Mac, rid, name);
				downIcon.setImageResource(R.drawable.home_title_down_icon_n);
				setCenterText(name);
			}

			@Override
			public void onAddBindRoutCallBack() {
				listener.onAddRoutCallBack();
			}

		});
	}

	public void setCenterText(String text) {
		centerText.setText(text);
	}

	public void setRightIcon(int status) {
		Log.e("tag", "status===========" + status);
		// Status 0 shows the close image; any other value shows the open image.
		if (status == 0) {
			rightIcon.setImageResource(R.drawable.home_title_close_set_btn_new);
		} else {
			rightIcon.setImageResource(R.drawable.home_title_open_set_btn_new);
		}
	}

	public void setRightIconOnClickListener(OnClickListener listener) {
		rightIcon.setOnClickListener(listener);
	}

	public void setCenterTextOnClickListener(OnClickListener listener) {
		centerText.setOnClickListener(listener);
	}

	private OnClickListener showPopListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Toggle: when open, close it and tell the listener to clear its shadow; when closed,
			// notify the listener first and then open it.
			if (pop.isShow()) {
				downIcon.setImageResource(R.drawable.home_title_down_icon_n);
				pop.dismissPop();
				listener.dismissShadow();
			} else {

				listener.onShowPopListener();
				showPop();
			}
		}

	};

	/**
	 * Not-bound state: the title opens the bind page, the right icon shows a dialog with the bind
	 * text, and the arrow is hidden so the popup cannot be opened from it.
	 */
	public void setFalseBindStyle() {
		centerText.setText(mContext.getResources().getString(
				R.string.home_false_bind_title));
		dialog.setAlertStyle(R.string.alert_bind_text);
		centerText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBind();
			}
		});
		rightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.show();
			}
		});
		downIcon.setVisibility(View.GONE);
	}

	/**
	 * Same as the not-bound state, but the title leads to login and the dialog shows the login
	 * text.
	 */
	public void setFalseLoginStyle() {
		centerText.setText(mContext.getResources().getString(
				R.string.home_false_login_title));
		dialog.setAlertStyle(R.string.alert_login_text);
		centerText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goLogin();
			}
		});
		rightIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.show();
			}
		});
		downIcon.setVisibility(View.GONE);
	}

	public void showPop() {
		downIcon.setImageResource(R.drawable.home_title_up_icon_n);
		pop.showPop(HomeHeadTitleView.this);
	}

	public void dismissPop() {
		downIcon.setImageResource(R.drawable.home_title_down_icon_n);
		pop.dismissPop();
	}

	public void setRouterData(AllRoutersModel list) {
		pop.setData(list);
		// Picks the title router: a router whose MAC equals the stored one wins and ends the loop.
		// Each non-matching router with a MAC falls back to the first entry. Example: routers A
		// then B with the stored MAC of B gives A at i=0, then B at i=1 and a return. An empty
		// list or routers without MACs leave the title and rid unchanged.
		for (int i = 0; i < list.getRouters().size(); i++) {
			if (list.getRouters().get(i).getMac() != null) {
				if (list.getRouters().get(i).getMac()
						.equals(LoginUtil.getMac(mContext))) {
					setCenterText(list.getRouters().get(i).getName());
					LoginUtil.setRid(mContext, list.getRouters().get(i)
							.getRid());
					return;
				} else {
					setCenterText(list.getRouters().get(0).getName());
					LoginUtil.setRid(mContext, list.getRouters().get(0)
							.getRid());
				}
			}
		}

	}

	public void setOnClickRoutListener(HomeRouterOnClickListener listener) {
		this.listener = listener;
	}

	public interface HomeRouterOnClickListener {
		void onClickSwitch();

		void onClicCallBack(String Mac, String rid, String name);

		void onShowPopListener();

		void dismissShadow();

		void onAddRoutCallBack();
	}

	private void goBind() {
		// The type extra carries the bind title string to the web view screen.
		Intent intent = new Intent(mContext, AppWebViewActivity.class);
		intent.putExtra("type", mContext.getString(R.string.title_bind));
		mContext.startActivity(intent);
	}

	private void goLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		// Opens login and closes the host, which must be an Activity for the cast below.
		mContext.startActivity(intent);
		((Activity) mContext).finish();
	}
}
