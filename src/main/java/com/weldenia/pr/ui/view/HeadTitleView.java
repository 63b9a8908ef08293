/*
 * Reusable title bar inflated from title_view: left and right icons around centered text. Each
 * setter makes its part visible before setting its content. By default the left icon closes the
 * host screen.
 */
package com.weldenia.pr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.pr.R;

public class HeadTitleView extends LinearLayout {
	private Context mContext;
	private ImageView rightIcon;
	private ImageView leftIcon;
	private TextView centerText;

	public HeadTitleView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public HeadTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		// Inflating with attachToRoot true places the layout's views inside this view, so
		// findViewById below finds them.
		LayoutInflater.from(mContext).inflate(R.layout.title_view, this, true);
		rightIcon = (ImageView) findViewById(R.id.right_icon);
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		centerText = (TextView) findViewById(R.id.center_text);
		leftIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
	}

	public void setCenterText(String text) {
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(text);
	}

	/**
	 * Makes the left icon visible and shows the given drawable resource.
	 */
	public void setLeftIcon(int resoreId) {
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setImageResource(resoreId);
	}

	public void setRightIcon(int resoreId) {
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageResource(resoreId);
	}

	/**
	 * Replaces the default close-screen handler set in initView.
	 */
	public void setLeftIconOnClickListener(OnClickListener listener) {
		leftIcon.setOnClickListener(listener);
	}

	public void setRightIconOnClickListener(OnClickListener listener) {
		rightIcon.setOnClickListener(listener);
	}

	public void setCenterTextOnClickListener(OnClickListener listener) {
		centerText.setOnClickListener(listener);
	}
}
