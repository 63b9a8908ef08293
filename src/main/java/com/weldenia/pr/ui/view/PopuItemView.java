/*
 * One row of the router drop-down: setData shows a router's name and keeps the RouterModel so the
 * popup's click handler can read it back with getData.
 */
package com.weldenia.pr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.RouterModel;
import com.weldenia.pr.ui.util.LoginUtil;

/**
 * 主页连接设备列表popuWindow 子视图
 */
public class PopuItemView extends LinearLayout {

	private Activity mContext;

	private TextView title;
	public RouterModel data;

	public PopuItemView(Context context) {
		super(context);
		// The context must be an Activity for this cast.
		this.mContext = (Activity) context;
		initView(context);
	}

	public void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.home_popu_item, this, true);

		title = (TextView) findViewById(R.id.title);
	}

	public void setData(RouterModel routerModel) {
		this.data = routerModel;
		// Online rows (is_online == 1) get main_head_view_bg when the router's mac equals the one
		// LoginUtil holds, and the selector background otherwise.
		if (routerModel.getIs_online() == 1) {
			title.setText(routerModel.getName());
			if (LoginUtil.getMac(mContext).equals(routerModel.getMac())) {
				title.setBackgroundResource(R.drawable.main_head_view_bg);
			} else {
				title.setBackgroundResource(R.drawable.home_pop_item_bg_selector);
			}
		} else {
			// Offline rows get a "(离线)" suffix and no change of background.
			title.setText(routerModel.getName() + "(离线)");
		}
	}
	public RouterModel getData(){
		return data;
	}
}
