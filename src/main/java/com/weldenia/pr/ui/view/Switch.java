/*
 * Toggle button whose checked state flips on each click, as CompoundButton does.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.weldenia.pr.R;

/**
 * 开关：点击切换选中状态，背景随状态变化
 */
public class Switch extends CompoundButton {

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without clickable the view gets no clicks, so the state would not toggle.
		setClickable(true);
		setBackgroundResource(R.drawable.switch_bg);
	}
}
