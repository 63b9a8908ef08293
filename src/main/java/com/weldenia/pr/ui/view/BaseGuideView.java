/*
 * Base for guide pages: both constructors run the three baseInit hooks in data, view, action
 * order, and each subclass supplies its own init steps plus start, stop and horizontal-offset
 * animation controls.
 */
package com.weldenia.pr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseGuideView extends LinearLayout {

	/**
	 * In GuideFirstView it is set by stopMyAnimation and cleared when an animation starts, and
	 * queued animation steps read it.
	 */
	protected boolean isStop=false;
	
	public BaseGuideView(Context context) {
		super(context);
		baseInitData();
		baseInitView();
		baseInitAction();
	}

	public BaseGuideView(Context context,AttributeSet attrs) {
		super(context,attrs);
		baseInitData();
		baseInitView();
		baseInitAction();
	}
	
	protected void baseInitData(){
		
	}
	
	protected void baseInitView(){
		
	}
	
	protected void baseInitAction(){
		
	}

	/**
	 * This class never calls these; a subclass calls them from its own constructor, after the base
	 * hooks.
	 */
	protected abstract void initData();
	
	protected abstract void initView();
	
	protected abstract void initAction();

	public abstract int getRootViewId();
	
	public abstract void starMyAnimtion();
	
	public abstract int setAnimationX(float deltaX);
	
	public abstract void stopMyAnimation();
	
}
