/*
 * Offers four time-limit choices as tap targets. Each tap swaps the background image of
 * limit_layout to mark the choice and passes its value to the SetTimeListener. setTime marks a
 * choice from a stored value without calling the listener. The listener must be set before any
 * tap.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.weldenia.pr.R;

/**
 * 设置时间限制试图
 * 
 */
public class SetTimeView extends LinearLayout {

	private Context mContext;

	private View limit0;

	private View limit1;

	private View limit2;

	private View limit3;
	
	private LinearLayout limitLayut;
	
	public SetTimeView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public SetTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.set_time_view,this, true);
		limit0 = findViewById(R.id.limit0);
		limit1 = findViewById(R.id.limit1);
		limit2 = findViewById(R.id.limit2);
		limit3 = findViewById(R.id.limit3);
		limitLayut = (LinearLayout) findViewById(R.id.limit_layout);
		// limit0 through limit3 pass 0, 10*60 = 600, 60*60 = 3600 and 3*60*60 = 10800, and choose
		// backgrounds device_set_limit_1 through _4 in the same order.
		limit0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				limitLayut.setBackgroundResource(R.drawable.device_set_limit_1);
				listener.clickTime(0);
			}
		});
		
		limit1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				limitLayut.setBackgroundResource(R.drawable.device_set_limit_2);
				listener.clickTime(10 * 60);
			}
		});
		limit2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				limitLayut.setBackgroundResource(R.drawable.device_set_limit_3);
				listener.clickTime(60 * 60);
			}
		});
		limit3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				limitLayut.setBackgroundResource(R.drawable.device_set_limit_4);
				listener.clickTime(3 * 60 * 60);
			}
		});
	}
	
	/**
	 * Only the four values the taps produce are matched; any other value leaves the background as
	 * it was.
	 */
	public void setTime(long time){
		if(time==0){
			limitLayut.setBackgroundResource(R.drawable.device_set_limit_1);
		}else if(time==600){
			limitLayut.setBackgroundResource(R.drawable.device_set_limit_2);
		}else if(time==3600){
			limitLayut.setBackgroundResource(R.drawable.device_set_limit_3);
		}else if(time==10800){
			limitLayut.setBackgroundResource(R.drawable.device_set_limit_4);
		}
	}
	
	/**
	 * Holds a single listener, so a new call replaces the earlier one.
	 */
	public void setTimeListener(SetTimeListener listener){
		this.listener = listener;
	}
	
	public interface SetTimeListener{
		public void clickTime(long time);
	}
	
	private SetTimeListener listener;
}
