/*
 * Title bar view that inflates main_head_view into itself and exposes setting the title and hiding
 * the right-side text.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.pr.R;

/**
 * 登录、注册和选择界面的标题栏
 */
public class MainHeadView extends LinearLayout {

	private TextView title;
	private TextView rightText;

	public MainHeadView(Context context) {
		this(context, null);
	}

	public MainHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true makes the layout's views children of this LinearLayout; the layout
		// must hold ids title and right_text, or the setters throw.
		LayoutInflater.from(context).inflate(R.layout.main_head_view, this, true);
		title = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.right_text);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void hideRightText() {
		rightText.setVisibility(View.GONE);
	}
}
