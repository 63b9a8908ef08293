/*
 * Row of two text links: one opens GoBuyWifiActivity and the other opens AppWebViewActivity. Each
 * passes its matching title string resource as the "type" extra. The layout is inflated into this
 * view once, at construction.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.AppWebViewActivity;
import com.weldenia.pr.ui.GoBuyWifiActivity;

public class GoBuyView extends LinearLayout {

	private Context mContext;
	private TextView goBuy;
	private TextView goSite;

	public GoBuyView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public GoBuyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		// Attaching the inflated layout to this view lets the findViewById calls below find go_buy
		// and go_site.
		LayoutInflater.from(mContext).inflate(R.layout.go_buy_view, this, true);
		goBuy = (TextView) findViewById(R.id.go_buy);
		goSite = (TextView) findViewById(R.id.go_site);
		goBuy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, GoBuyWifiActivity.class);
				// The extra is the resolved title text, not a resource id, so it follows the
				// device language.
				i.putExtra("type", mContext.getString(R.string.title_buy));
				mContext.startActivity(i);
			}
		});
		goSite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, AppWebViewActivity.class);
				i.putExtra("type", mContext.getString(R.string.title_gosite));
				mContext.startActivity(i);
			}
		});
	}
}
