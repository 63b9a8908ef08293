/*
 * Turns a LinearLayout filled from the fulltouchview layout into one large tap target. Both
 * constructors inflate the layout into the view itself and attach the click handling. A tap
 * broadcasts the INDEX_SELECT_MENU action, carrying TOUCH_BACK_ANIMATION_TAG under the animation
 * bundle key.
 */
package com.weldenia.pr.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.constant.Constant;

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
                // The view stops taking clicks after the first tap, so further taps send no more
                // broadcasts until something makes it clickable again.
                v.setClickable(false);
                Intent intent=new Intent(Constant.INDEX_SELECT_MENU);
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.IS_ANIMATION_BUNDLE_KEY, Constant.TOUCH_BACK_ANIMATION_TAG);
				intent.putExtras(bundle);  
				mContext.sendBroadcast(intent);
            }
        });
	}
}
