/*
 * Slides the whole content sideways to show a left or right menu, with a Scroller driving the
 * motion. The show, back and disappear methods work out an offset from the current scrollX and the
 * menu widths and pass it to smoothScrollTo. Each then posts the caller's end callback on a
 * Handler after a fixed delay, without waiting for the scroll to stop. On every frame
 * computeScroll moves the Scroller forward; once it settles, it turns scrollX into a state
 * constant and reports that to both listeners. A negative scrollX shows the left side and a
 * positive one the right, and each scrollTo sends an "invalidate" broadcast.
 */
package com.weldenia.pr.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.weldenia.pr.ui.constant.Constant;

@SuppressLint("HandlerLeak")
public class TouchScrollFrameLayout extends FrameLayout{
	public static final int LEFT_SCOLLING_STATE = 0; //正在向左滑动的状态
	public static final int LEFT_SCOLLED_STATE = 1; //无完全滑出父背景
	public static final int RIGHT_SCOLLING_STATE = 2; //正在向右滑动的状态
	public static final int RIGHT_SCOLLED_STATE = 3; //出父背景，显示左菜单
	public static final int LEFT_OVER_SCOLLED_STATE = 4; //完全向左滑出父背景
	/**
	 * initView assigns it, so a new layout starts in the reset state.
	 */
	public static final int DEFAULT_SCOLL_STATE = -1; //复位 没滑动
	private ScollingListener scollingListener;
	
	private static final int SNAP_VELOCITY = 1000;
	/* 记录menu的宽度 */
	private int menuLeftWith;
	/**
	 * Held as a negative value, because onMeasure negates the width and showRightView stores the
	 * negation of its argument.
	 */
	private int menuRightWith;
	/* 记录'intent_search'的状态，默认true */
	private boolean isItentSearchScrollOut = true;
	/* 决定是否让左边滑动 */
	private boolean isEnableLeftScoll = true;
	/* 表示是否正处于滑动状态 */
	private boolean isScroll = false;
	/* 表示是否由开始滑动状态 */
	private boolean isScrollStart = false;
	private boolean mIsBeingDragged = true;
	private boolean mIsAlreadySetViewState = false;
	
	/** 动画切换时间基准值 */
	private static int SCROLL_TIME = 500;
	private Context mContext;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	
	/**
	 * The show, disappear and backDispear methods set this to a scrolling state, and computeScroll
	 * replaces it with a settled state once the Scroller finishes.
	 */
	private int scollState;
	
	public TouchScrollFrameLayout(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public TouchScrollFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public TouchScrollFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	private DisplayMenuChangeListener displayMenuChangeListener;

	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop;
	
	/**
	 * The arg1 value that marks the backLeftView message starting the return scroll; messages
	 * whose arg1 is 0 run the end callback instead.
	 */
	private static final int LEFT_VIEW_DISPLAY = 1;
	/**
	 * 设置是否可以滑动
	 * @param isLefe
	 */
	public void setIsIntentSearch(boolean isLefe) {
		this.isItentSearchScrollOut = isLefe;
	}
	
	// 设置左边是否可以滑动
	public void setLeftScollEnable(boolean isEnableLeftScoll) {
		this.isEnableLeftScoll = isEnableLeftScoll;
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		scollState = DEFAULT_SCOLL_STATE;
	}
	/**设置一级菜单的长度*/
	public void setMenuLeftWith(int menuLeftWith) {
		this.menuLeftWith = menuLeftWith;
	}
	/** 获取一级菜单的长度*/
	public int getMenuLeftWith() {
		return menuLeftWith;
	}
	
	/** 获取二级菜单的长度*/
	public int getMenuRightWith(){
		return menuRightWith;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//宽高测量规格
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For a width of 1080 px: 1080 * 83 / 100 = 896, since integer division drops the .4.
		menuLeftWith = width * 83 / 100; //左菜单占整屏的83%
		// The same size with its sign flipped, e.g. -896, because the division truncates toward
		// zero.
		menuRightWith = -width * 83 / 100; //右菜单占整屏的83%
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		// Every scroll step sends this broadcast through the context, and that includes every
		// animation frame applied by computeScroll.
		Intent i = new Intent("invalidate");
		mContext.sendBroadcast(i);
		postInvalidate();
	}
	
	/**
	 * 滑出显示左边的
	 * @param menuLeftWith 要滑动的位移
	 */
	public void showLeftView(int menuLeftWith, final AnimationEndCallback endCallBack){
		/* 改变状态，通知外面滑动监听 */
		scollState = RIGHT_SCOLLING_STATE;
		if (scollingListener != null)
			scollingListener.ScollState(scollState);
		this.menuLeftWith = menuLeftWith;//更新左菜单长度
		// This toggles. At rest, it scrolls by -menuLeftWith, so scrollX ends at, e.g., -896 with
		// the left menu shown. From exactly that spot it scrolls by +menuLeftWith back to 0. At
		// any other offset no scroll starts.
		int x = getScrollX();
		if (x == 0) {
			smoothScrollTo(-menuLeftWith, SCROLL_TIME);
		} else if (x == -menuLeftWith) {
			smoothScrollTo(menuLeftWith, SCROLL_TIME);
		}
		// Handler() binds to the Looper of the calling thread, so this must run on a Looper thread
		// such as the UI thread. The callback fires after SCROLL_TIME whether or not the scroll
		// has ended.
		Handler hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				endCallBack.endAnimation();
			}
		};
		Message msg = new Message();
		hander.sendMessageDelayed(msg, SCROLL_TIME);
	}
	
	/**
	 * 平滑滑出显示左边的
	 * @param menuLeftWith 要滑动的位移
	 * @param endCallBack 结束动画后层
	 */
	public void backView(int menuLeftWith, final AnimationEndCallback endCallBack){
		Handler hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				endCallBack.endAnimation();
			}
		};

		Message msg = new Message();
		// A relative offset that brings scrollX back to 0; a scrollX of 896 gives dx = -896.
		int dx = -getScrollX();
		Log.e("tag", "dx = " + dx);
		smoothScrollTo(dx, SCROLL_TIME);
		hander.sendMessageDelayed(msg, SCROLL_TIME);
	}
	
	/**
	 * 平滑滑出显示左边的
	 * @param menuLeftWith 要滑动的位移
	 * @param endCallBack 结束动画后层
	 */
	public void backLeftView(int menuLeftWith, final AnimationEndCallback endCallBack){
		final int startTimer = 300;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == LEFT_VIEW_DISPLAY) {
					Log.e(Constant.TAG, "getScrollX() = " + getScrollX());
					Log.e(Constant.TAG, "getWidth() = " + getWidth());
					smoothScrollTo(-getScrollX(), SCROLL_TIME);
				} else {
					endCallBack.endAnimation();
				}
			}
		};
		
		// While an animation is still running, this message has arg1 0, so the handler runs the
		// end callback at once and no scroll starts.
		if (!mScroller.isFinished()) {
			Message msg = new Message();
			handler.sendMessage(msg);
			return;
		}
		
		// Runs in two phases. From scrollX 0 with a width of 1080 and a menuLeftWith of 896, dx is
		// -184 over 300 ms. At 300 ms the LEFT_VIEW_DISPLAY message scrolls by -getScrollX() back
		// to 0 over SCROLL_TIME. The message at 800 ms (300 + 500) then runs the callback.
		smoothScrollTo(-getWidth() + menuLeftWith, startTimer);
		
		Message msg = new Message();
		msg.arg1 = LEFT_VIEW_DISPLAY;
		handler.sendMessageDelayed(msg, startTimer);
		
		Message msg1 = new Message();
		handler.sendMessageDelayed(msg1, 800);
	}
	
	/**
	 * 滑出显示右边的
	 * @param menuRightWith 要滑动的位移
	 */
	public void showRightView(int menuRightWith, final AnimationEndCallback endCallBack ){
		scollState = LEFT_SCOLLING_STATE;
		if (scollingListener != null)
			scollingListener.ScollState(scollState);
		
		// Stores the negated argument, which matches the sign onMeasure uses.
		this.menuRightWith = -menuRightWith;
		int x = getScrollX();
		// At 0 it scrolls by +menuRightWith, e.g. 896, leaving scrollX positive with the right
		// side shown. From exactly menuRightWith it scrolls back by the same amount.
		if (x == 0) {
			smoothScrollTo(menuRightWith, SCROLL_TIME);
		} else if (x == menuRightWith) {
			smoothScrollTo(-menuRightWith, SCROLL_TIME);
		}
		Handler hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				endCallBack.endAnimation();
			}
		};
		Message msg = new Message();
		hander.sendMessageDelayed(msg, SCROLL_TIME);
	}
	
	/**
	 * 滑出消失右边的
	 * @param menuRightWith 要滑动的位移
	 */
	public void dispearView(int menuRightWith, final AnimationEndCallback endCallBack ){
		scollState = LEFT_SCOLLING_STATE;
		if (scollingListener != null)
			scollingListener.ScollState(scollState);
		
		int x = getScrollX();
		if (x == 0) {
			// With scrollX at 896 and a width of 1080, the offset is 184, so scrollX ends at 1080,
			// equal to getWidth(), and computeScroll reports LEFT_OVER_SCOLLED_STATE. Starting
			// from 0 it ends at 184.
			smoothScrollTo(getWidth() - menuRightWith, SCROLL_TIME);
		} else if (x == menuRightWith) {
			smoothScrollTo(getWidth() - menuRightWith, SCROLL_TIME);
		}
		Handler hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				endCallBack.endAnimation();
			}
		};
		Message msg = new Message();
		hander.sendMessageDelayed(msg, SCROLL_TIME);
	}
	
	/**
	 * 滑出消失右边的
	 * @param menuRightWith 要滑动的位移
	 */
	public void backDispearView(int menuRightWith, final AnimationEndCallback endCallBack ){
		scollState = LEFT_SCOLLING_STATE;
		if (scollingListener != null)
			scollingListener.ScollState(scollState);
		
		// Undoes dispearView: from 1080 with a width of 1080 and a menu of 896, dx is -184 and
		// scrollX ends at 896.
		smoothScrollTo(menuRightWith - getWidth(), SCROLL_TIME);
		Handler hander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				endCallBack.endAnimation();
			}
		};
		Message msg = new Message();
		hander.sendMessageDelayed(msg, SCROLL_TIME);
	}
	
	// dx为水平位移，duration为滑动时长
	private void smoothScrollTo(int dx, int duration) {
		int sx = getScrollX();
		// dx is an offset from the current scrollX, not a target. The Scroller only works out
		// positions, and computeScroll applies them.
		mScroller.startScroll(sx, getScrollY(), dx, getScrollY(), duration);
		invalidate();
		// Records that an animation ran, so that computeScroll reports the settled state once.
		isScroll = true;
	}
	
	@Override
	public void computeScroll() {
		// 判断Scroller是否执行完毕：
		if (!mScroller.isFinished()) {
			if (mScroller.computeScrollOffset()) {
				int oldX = getScrollX();
				int oldY = getScrollY();
				int x = mScroller.getCurrX();
				int y = mScroller.getCurrY();

				// Skips scrollTo, and so its broadcast, on frames where the position has not
				// changed.
				if (oldX != x || oldY != y) {
					scrollTo(x, y);
				}

				// Keep on drawing until the animation has finished.
				invalidate();
			} else {
				clearChildrenCache();
			}
			Intent i = new Intent("invalidate");
			mContext.sendBroadcast(i);
		} else {
			if (isScroll) {//证明滑动过，是由状态处于滑动转为静止状态,开始刷新界面
				/* 根据二级菜单滑动的位移来判断显示状态，0为初始位置 */
				displayMenuChangeListener.endDisplayMenuChange(getScrollX() != 0);
				// Cleared so that later computeScroll passes, with the Scroller still finished,
				// skip this reporting block.
				isScroll = false;
				postInvalidate();
				// A negative scrollX means the left menu is out. A positive one at or past the
				// full width means the content has left the view. Zero is the reset state.
				if (getScrollX() < 0) {
					scollState = RIGHT_SCOLLED_STATE;
				} else if(getScrollX() > 0) {
					if (getScrollX() >= getWidth()) {
						scollState = LEFT_OVER_SCOLLED_STATE;
					} else {
						scollState = LEFT_SCOLLED_STATE;						
					}
				} else {
					scollState = DEFAULT_SCOLL_STATE;
				}
				if (scollingListener !=null)
					scollingListener.ScollState(scollState);
				
				Log.e(Constant.TAG, "判断是左还是右getScrollX():" + getScrollX());
			}
			clearChildrenCache();
		}

	}
	
	/**
	 * Turns off the drawing cache on every child; this runs when the Scroller stops and on idle
	 * passes.
	 */
	private void clearChildrenCache() {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(false);
		}
	}
	
	private void enableChildrenCache() {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View layout = getChildAt(i);
			layout.setDrawingCacheEnabled(true);
		}
	}

	
	/**
	 * 显示或隐藏二级列表会有个状态改变的监听者
	 * @param displayMenuChangeListener 接口对象
	 */
	public void setDisplayMenuChangeListener(DisplayMenuChangeListener displayMenuChangeListener) {
		// computeScroll calls endDisplayMenuChange with no null check, passing true when the
		// settled scrollX is nonzero, so this must be set before any animation settles.
		this.displayMenuChangeListener = displayMenuChangeListener;
	}

	public void setScollingListener(ScollingListener scollingListener) {
		this.scollingListener = scollingListener;
	}
	
	/** 
     * 处理动画结束后的接口 
     *  
     */
    public static interface AnimationEndCallback {
          void endAnimation();
    }

	public interface DisplayMenuChangeListener {
		/**
		 * 显示菜单列表开始滑动
		 * @param isMenuShown 当要改变的状态，即开始要滑动到要改变的那个动作
		 */
		void startDisplayMenuChange(boolean isMenuShown);
		/**
		 * 显示菜单列表滑动结束
		 * @param isMenuShown 当前二级列表显示状态
		 */
		void endDisplayMenuChange(boolean isMenuShown);
	}

	/**
	 * Receives one of the state constants: the scrolling value when an animation starts, and the
	 * settled value from computeScroll.
	 */
	public interface ScollingListener {
		/**
		 * 返回滑动的状态
		 * @param scollState
		 */
		void ScollState(int scollState);
	}
}
