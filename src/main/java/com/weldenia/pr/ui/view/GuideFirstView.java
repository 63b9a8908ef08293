/*
 * Animates the first guide page. After the first layout pass measures the device image, item
 * positions are derived from its height, and the intro starts unless it has been stopped. The
 * device block slides up 500 pixels over one second. A Handler then receives six delayed messages
 * that make the three items, the title and the two texts appear one by one with short fades.
 * stopMyAnimation sets isStop, so later messages hide everything instead, and setAnimationX shifts
 * the title and texts at different rates for a swipe effect.
 */
package com.weldenia.pr.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldenia.pr.R;

import netlib.util.PhoneUtil;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GuideFirstView extends BaseGuideView implements ValueAnimator.AnimatorUpdateListener {

	private Context mContext;
	private View topBg;
	private ImageView device;
	private View deviceLayout;
	private View title;
	private View text1;
	private View text2;
	private View item1;
	private View item2;
	private View item3;
	private Animation animation;
	private Animation alphaAnimation;
	private Animation alphaAnimationT1;
	private Animation alphaAnimationT2;
	private int deviceStarY;
	private int deviceEndY;
	/**
	 * Durations are in milliseconds; the move height is in pixels.
	 */
	final long ANIMATION_DURATION = 1000;
	final long ANIMATION_ALPHA_DURATION = 300;
	final int ANIMATION_MOVE_HEIGHT = 500;
	private int deviceHeight = 0;

	/**
	 * Message codes for the handler; the order of appearance comes from the delays in
	 * onAnimationEnd, not from these values.
	 */
	private int TITLE_ANIM = 0;
	private int TEXT1_ANIM = 1;
	private int TEXT2_ANIM = 2;
	private int ITEM1_ANIM = 3;
	private int ITEM2_ANIM = 4;
	private int ITEM3_ANIM = 5;
	private float ALPHA = 0.0f;
	private float ED_ALPHA = 1f;
	/**
	 * itemMagin is the gap between items and itemMaginTop is the first item's top offset; both are
	 * set from the measured device height.
	 */
	private int itemMagin = 0;
	private int itemMaginTop = 0;

	public GuideFirstView(Context context) {
		super(context);
		mContext = context;
		// Runs after the BaseGuideView hooks. initView must come before initAction, because
		// initTopBg and resetUI use the views it finds.
		initData();
		initView();
		initAction();
	}

	public GuideFirstView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initData();
		initView();
		initAction();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.item_guide_first, this,
				true);
		topBg = findViewById(R.id.top_bg);
		device = (ImageView) findViewById(R.id.device);
		deviceLayout = findViewById(R.id.device_layout);
		title = findViewById(R.id.title);
		text1 = findViewById(R.id.text1);
		text2 = findViewById(R.id.text2);
		item1 = findViewById(R.id.item1);
		item2 = findViewById(R.id.item2);
		item3 = findViewById(R.id.item3);
		// The height reads zero until layout, so measuring waits for the first global layout.
		device.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						deviceHeight = device.getMeasuredHeight();
						// Both scale with the device height: a height of 254 gives a gap of
						// 254*23/127 = 46 and a first top of 254*28/127 = 56.
						itemMagin = deviceHeight * 23 / 127;
						itemMaginTop = deviceHeight * 28 / 127;
						// Removed at once, so sizing and the auto start happen only on the first
						// layout.
						device.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// If the measured height is zero, nothing is positioned or animated.
						if (deviceHeight != 0) {
							initDevice();
							if (!isStop)
								starMyAnimtion();
						}
					}
				});
	}

	@Override
	protected void initAction() {
		initTopBg();
		resetUI();
	}

	public void initTopBg() {
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) topBg
				.getLayoutParams();
		p.width = PhoneUtil.getDisplayWidth(mContext);
		// The division happens first: a width of 1080 gives 1080/72 = 15, then 15*75 = 1125 for
		// the height.
		p.height = p.width / 72 * 75;
		topBg.setLayoutParams(p);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator arg0) {

	}

	private void initDevice() {
		item1.setAlpha(ALPHA);
		item2.setAlpha(ALPHA);
		item3.setAlpha(ALPHA);
		FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) item1
				.getLayoutParams();
		p1.topMargin = itemMaginTop;
		item1.setLayoutParams(p1);

		FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) item2
				.getLayoutParams();
		// Evenly spaced: with a top of 56 and a gap of 46, the items sit at 56, 102 and 148.
		p2.topMargin = itemMaginTop + itemMagin;
		item2.setLayoutParams(p2);

		FrameLayout.LayoutParams p3 = (FrameLayout.LayoutParams) item3
				.getLayoutParams();
		p3.topMargin = itemMaginTop + itemMagin + itemMagin;
		item3.setLayoutParams(p3);

	}

	@Override
	public int getRootViewId() {
		return R.id.layout_guide_first;
	}

	@Override
	public void starMyAnimtion() {
		// Clears the stop flag and hides the texts and items, so each run starts from invisible.
		isStop = false;
		resetUI();
		// Start offset from the screen width: 1080 gives 1080*75/252 = 321.
		deviceStarY = PhoneUtil.getDisplayWidth(mContext) * 75 / 252;
		deviceEndY = PhoneUtil.getDisplayWidth(mContext) * 75 / 252 + ANIMATION_MOVE_HEIGHT;
		// isFirst limits the device margin reset to the first run only.
		if(isFirst)
		{	
		resetDevice();}
		isFirst = false;
		// The Y offset goes from 500 down to 0, relative to the laid-out position, so the device
		// slides up into place.
		animation = new TranslateAnimation(0, 0, ANIMATION_MOVE_HEIGHT, 0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Steps are 300 ms apart: items at 0, 300 and 600 ms after the slide ends, then
				// the title at 900, text1 at 1200 and text2 at 1500; each fade also lasts 300 ms.
				handler.sendEmptyMessageDelayed(ITEM1_ANIM, 0);
				handler.sendEmptyMessageDelayed(ITEM2_ANIM, 300);
				handler.sendEmptyMessageDelayed(ITEM3_ANIM, 600);
				handler.sendEmptyMessageDelayed(TITLE_ANIM, 900);
				handler.sendEmptyMessageDelayed(TEXT1_ANIM, 1200);
				handler.sendEmptyMessageDelayed(TEXT2_ANIM, 1500);
			}
		});

		deviceLayout.startAnimation(animation);

		// Three fade objects, each shared by two views: the title with item1, text1 with item2,
		// and text2 with item3.
		alphaAnimation = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimation.setDuration(ANIMATION_ALPHA_DURATION);

		alphaAnimationT1 = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimationT1.setDuration(ANIMATION_ALPHA_DURATION);

		alphaAnimationT2 = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimationT2.setDuration(ANIMATION_ALPHA_DURATION);
	}

	@Override
	public int setAnimationX(float deltaX) {
		// The texts move faster than the title: a deltaX of 100 gives 100, 110 and 120. The method
		// returns 0 in every case.
		title.setTranslationX(deltaX);
		text1.setTranslationX(deltaX * 1.1f);
		text2.setTranslationX(deltaX * 1.2f);
		return 0;
	}

	@Override
	public void stopMyAnimation() {
		// Only sets the flag; a running slide finishes, and each message that arrives later resets
		// the UI instead of fading.
		isStop = true;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.e("tag","first isStop = " +isStop);
			// While stopped, every arriving message hides all six views again.
			if(isStop){
				resetUI();
			}else{
				// Alpha is set to full before the fade, so the view stays visible once the fade
				// animation ends.
				animUI(msg.what);
				if(msg.what==TITLE_ANIM){
					title.startAnimation(alphaAnimation);
				}else if(msg.what==TEXT1_ANIM){
					text1.startAnimation(alphaAnimationT1);
				}else if(msg.what==TEXT2_ANIM){
					text2.startAnimation(alphaAnimationT2);
				}else if(msg.what==ITEM1_ANIM){
					item1.startAnimation(alphaAnimation);
				}else if(msg.what==ITEM2_ANIM){
					item2.startAnimation(alphaAnimationT1);
				}else if(msg.what==ITEM3_ANIM){
					item3.startAnimation(alphaAnimationT2);
				}
			}
		};
	};

	boolean isFirst = true;
	/**
	 * Uses deviceStarY, so starMyAnimtion computes it before calling this.
	 */
	private void resetDevice(){
		FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) deviceLayout
				.getLayoutParams();
		p1.topMargin = deviceStarY;
		deviceLayout.setLayoutParams(p1);
	}
	public void resetUI(){
		// Alpha 0 hides the views but keeps them in the layout, so their positions do not change.
		title.setAlpha(ALPHA);
		text1.setAlpha(ALPHA);
		text2.setAlpha(ALPHA);
		item1.setAlpha(ALPHA);
		item2.setAlpha(ALPHA);
		item3.setAlpha(ALPHA);
	}
	/**
	 * Codes that match none of the six constants change nothing.
	 */
	public void animUI(int what){
		if(what==TITLE_ANIM){
			title.setAlpha(ED_ALPHA);
		}else if(what==TEXT1_ANIM){
			text1.setAlpha(ED_ALPHA);
		}else if(what==TEXT2_ANIM){
			text2.setAlpha(ED_ALPHA);
		}else if(what==ITEM1_ANIM){
			item1.setAlpha(ED_ALPHA);
		}else if(what==ITEM2_ANIM){
			item2.setAlpha(ED_ALPHA);
		}else if(what==ITEM3_ANIM){
			item3.setAlpha(ED_ALPHA);
		}
	}
}
