/*
 * Builds the left menu from a list of MainItemModel entries, one LeftMenuItem per entry, and sets
 * each row's tap behaviour by its position. The entry at index 1 becomes the push-switch row and
 * takes no taps. Other rows open an activity by class name when their type is 1, open the feedback
 * screen for other non-zero types, and do nothing for type 0. Index 0 has two extra rules: after
 * setFalseLeftMenu it only calls the ItemOnClickListener, and otherwise it ignores taps while
 * StatusUtil reports the left menu switch off.
 */
package com.weldenia.pr.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.fb.FeedbackAgent;
import com.weldenia.pr.R;
import com.weldenia.pr.ui.model.MainItemModel;
import com.weldenia.pr.ui.util.StatusUtil;

import java.util.List;

/**
 * 首页左面列表
 */
public class LeftMenuItemView extends LinearLayout {

	private Activity mContext;
	private LinearLayout layout;
	private boolean isFalseLeftMenu = false;
	public LeftMenuItemView(Context context) {
		super(context);
		initView(context);
	}

	public LeftMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The context must be an Activity, since the items and startActivity rely on it.
		mContext = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.left_menu_item_view, this, true);
		 layout = (LinearLayout) findViewById(R.id.left_menu_view);
	}
	public void setDataList(List<MainItemModel> list ){
		for (int i = 0; i < list.size(); i++) {
			// Copied into finals so each row's click handler keeps its own position, class name
			// and type.
			final int position = i;
			final String activityName = list.get(i).getActivityName();
			final int type = list.get(i).getType();
			LeftMenuItem item = new LeftMenuItem(mContext,list.get(i));
			if(i==1){
				item.showPushSwitch();
				item.setClickable(false);
			}
			// Index 2 skips the index-0 checks and reacts only to its type.
			if(i==2){
				item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(type==1){
							try {
								// activityName is a class name relative to com.weldenia.pr.ui; a
								// missing class is only logged.
								Class<?> secondClass = Class.forName("com.weldenia.pr.ui."+activityName);
								Intent intent = new Intent(mContext, secondClass);
								mContext.startActivity(intent);
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}else if(type != 0){
							FeedbackAgent agent = new FeedbackAgent(mContext);
							agent.startFeedbackActivity();
						}
					}
				});
			}else if(i!=1){
				item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Once setFalseLeftMenu has been called, the first row hands its tap to
						// the ItemOnClickListener, which must already be set.
						if(position==0&&isFalseLeftMenu){
							listener.onClick();
						}else if(position==0&&!StatusUtil.isLeftMenuSwitch(mContext)){
							// 左侧菜单未开启时第一项不响应
						}else{
							if(type==1){
								try {
									// The lookup is the same as in the index-2 handler: for an
									// activityName of X the class is com.weldenia.pr.ui.X.
									Class<?> secondClass = Class.forName("com.weldenia.pr.ui."+activityName);
									Intent intent = new Intent(mContext, secondClass);
									mContext.startActivity(intent);
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							}else if(type != 0){
								FeedbackAgent agent = new FeedbackAgent(mContext);
								agent.startFeedbackActivity();
							}
						}
					}
				});	
			}
			// Rows are inserted at index i, and children already in the layout are not removed, so
			// each call adds another set of rows.
			layout.addView(item, i);
		}
	}
	
	public void setFalseLeftMenu(){
		isFalseLeftMenu = true;
	}
	
	public void setItemOnClickListener(ItemOnClickListener listener){
		this.listener = listener;
	}
	
	public interface ItemOnClickListener{
		public void onClick();
	}
	
	private ItemOnClickListener listener;
}
