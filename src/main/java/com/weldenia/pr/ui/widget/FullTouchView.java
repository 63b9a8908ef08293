package com.weldenia.pr.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weldenia.pr.R;

/**
 * Clickable layer over its inflated layout. A tap sends a menu-select broadcast and handles
 * nothing locally.
 */
public class FullTouchView extends LinearLayout{
	private Context mContext;
	public FullTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.fulltouchview, this, true);
		initView();
	}

	public FullTouchView(Context context){
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.fulltouchview, this, true);
		initView();
	}
	
	private void initView() {
		this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the view unclickable after the first tap. Nothing in this class turns
                // clicking back on, so later taps send no broadcast.
                v.setClickable(false);
                Intent intent=new Intent("parentalcontrolapp4.index.selectMenu");
				Bundle bundle = new Bundle();
				// The value goes out unchanged under this key for the receivers to read.
				bundle.putInt("isAnimationBundle", 192);
				intent.putExtras(bundle);  
				mContext.sendBroadcast(intent);
            }
        });
	}
}
