/*
 * Shows the home screen's router list in a drop-down PopupWindow whose content is this view
 * itself. setData rebuilds one PopuItemView row per router. Tapping an online row reports its mac,
 * name and rid to the registered OnClickRouterItem and closes the popup; tapping an offline row
 * only shows a toast. The add-device button closes the popup, notifies the listener and opens
 * AppWebViewActivity for binding, so the listener must be set before any tap.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.ui.AppWebViewActivity;

/**
 * 主页连接设备列表popuWindow
 */
public class HomePopuView extends LinearLayout {

	private Context mContext;

	/**
	 * Built once in initPopuWindow during construction, then reused by showPop, dismissPop and
	 * isShow.
	 */
	private PopupWindow m_popupWindow;

	private LinearLayout deviceLayout;

	public HomePopuView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public HomePopuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// The layout is attached to this view before the popup is built around it and before
		// device_layout and add_device are looked up.
		LayoutInflater.from(mContext).inflate(R.layout.home_choose_device_view,this, true);
		initPopuWindow();
		deviceLayout = (LinearLayout) findViewById(R.id.device_layout);
		findViewById(R.id.add_device).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPop();
				Intent intent = new Intent(mContext, AppWebViewActivity.class);
				intent.putExtra("type", mContext.getString(R.string.title_bind));
				// NEW_TASK lets startActivity work even when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The listener hears about the add before the bind screen is started.
				listener.onAddBindRoutCallBack();
				mContext.startActivity(intent);
			}
		});
	}
	
	public void setData(AllRoutersModel data){
		// Every call replaces all rows, so an empty router list leaves device_layout empty.
		deviceLayout.removeAllViews();
		for (int i = 0; i < data.getRouters().size(); i++) {
			PopuItemView item = new PopuItemView(mContext);
			item.setData(data.getRouters().get(i));
			item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only is_online == 1 counts as online; any other value shows the toast and
					// the popup stays open.
					if(((PopuItemView)v).getData().getIs_online()==1){
						listener.onClickCallBack(((PopuItemView)v).getData().getMac(),((PopuItemView)v).getData().getName(),((PopuItemView)v).getData().getRid());
						dismissPop();
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.home_no_line_toast), Toast.LENGTH_SHORT).show();
					}
				}
			});
			deviceLayout.addView(item);
		}
	}

	/**
	 * 初始化popuWindow
	 */
	private void initPopuWindow() {
		// Full width, height fitted to the content, and not focusable.
		m_popupWindow = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		m_popupWindow.setOutsideTouchable(true);
	}

	/**
	 * 显示popuWindow
	 */
	public void showPop(View view) {
		// Keeps an open window from being shown a second time; it appears right under the anchor
		// with no offset.
		if (!isShow()) {
			m_popupWindow.showAsDropDown(view, 0, 0);
		}
	}

	/**
	 * 关闭popuWindow
	 */
	public void dismissPop() {
		m_popupWindow.dismiss();
	}

	/**
	 * 判断是否已弹出
	 * @return
	 */
	public boolean isShow() {
		return m_popupWindow.isShowing();
	}

	/**
	 * Overloads View.setOnClickListener with a different parameter type, so this view's own click
	 * handling is left unchanged.
	 */
	public void setOnClickListener(OnClickRouterItem listener) {
		this.listener = listener;
	}

	public interface OnClickRouterItem {
		public void onClickCallBack(String mac,String nickName,String rid);
		public void onAddBindRoutCallBack();
	}
	
	private OnClickRouterItem listener;
}
