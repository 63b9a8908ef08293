/*
 * Animated page that, once first laid out, waits for the device image to report a measured height,
 * then places three icons at positions scaled from a 720×750 grid. It then slides the device
 * layout up from 500 px below and fades the icons in one after another. Timing runs through the
 * handler: the layout listener posts ANIMATION_START, and the slide's end posts codes 0, 1 and 2
 * spaced 300 ms apart. Each message shows one icon unless the isStop flag is set, in which case
 * all icons go transparent again. setAnimationX shifts the title and two texts at different rates
 * while paging.
 */
package com.weldenia.pr.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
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

import com.weldenia.pr.R;

import netlib.util.PhoneUtil;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class GuideThirdView extends BaseGuideView implements
		ValueAnimator.AnimatorUpdateListener {

	final long ANIMATION_DURATION = 1000;
	// Length of each icon fade and also the gap between successive fades, so the fades play back
	// to back.
	final long ANIMATION_ALPHA_DURATION = 300;
	// Starting vertical offset, in pixels, of the device layout slide.
	final int ANIMATION_MOVE_HEIGHT = 500;
	private int deviceHeight = 0;
	private Context mContext;
	private View topBg;
	private ImageView device;
	private int topbarHeight;
	private View deviceLayout;
	private View icon1, icon2, icon3;
	private View title, text1, text2;
	// Handler message codes: 0 to 2 pick which icon to show, and 6 stays clear of them for the
	// layout-wait step.
	private int TITLE_ANIM = 0;
	private int TEXT1_ANIM = 1;
	private int TEXT2_ANIM = 2;
	private int ANIMATION_START = 6;
	// Hidden and fully visible alpha values for the icons.
	private float ALPHA = 0.0f;
	private float ED_ALPHA = 1.0f;
	private int deviceStarY;
	private Animation animation;
	private Animation alphaAnimation, alphaAnimationT1, alphaAnimationT2;
	// True until the first start, so the device layout's top margin is set only once.
	boolean isFirst = true;

	public GuideThirdView(Context context) {
		super(context);
		mContext = context;
		initData();
		initView();
		initAction();
	}

	public GuideThirdView(Context context, AttributeSet attrs) {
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
		LayoutInflater.from(mContext).inflate(R.layout.item_guide_third, this,
				true);
		topBg = findViewById(R.id.top_bg);
		device = (ImageView) findViewById(R.id.device);
		deviceLayout = findViewById(R.id.device_layout);
		icon1 = findViewById(R.id.icon_1);
		// Field icon2 holds the view with id icon_3 and icon3 the one with id icon_2; margins and
		// fade order below follow the fields.
		icon2 = findViewById(R.id.icon_3);
		icon3 = findViewById(R.id.icon_2);
		title = findViewById(R.id.title);
		text1 = findViewById(R.id.text1);
		text2 = findViewById(R.id.text2);
		// Must run before initDevice, which scales icon margins from the topbarHeight set here.
		initTopBg();
		// Start the animation once the icons have been laid out
		icon3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Removing the listener makes it fire for the first layout only; later
						// relayouts do not post more start messages.
						icon3.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						handler.sendEmptyMessageDelayed(ANIMATION_START, 100);
					}
				});
		// Icons start transparent until their fade messages arrive.
		resetUI();
	}

	@Override
	protected void initAction() {
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
	}

	public void initTopBg() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topBg
				.getLayoutParams();
		layoutParams.width = PhoneUtil.getDisplayWidth(mContext);
		// Integer division truncates before scaling: a 1080 px width gives 1080/72=15, then
		// 15*75=1125; a 1000 px width gives 13*75=975.
		layoutParams.height = layoutParams.width / 72 * 75;
		topbarHeight = PhoneUtil.getDisplayWidth(mContext) / 72 * 75;
		topBg.setLayoutParams(layoutParams);
		Log.e("tag", "topbarHeight = " + topbarHeight);
	}

	private void initDevice() {
		icon1.setAlpha(ALPHA);
		icon2.setAlpha(ALPHA);
		icon3.setAlpha(ALPHA);
		FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) icon1
				.getLayoutParams();
		// Margins scale design coordinates to the screen: with topbarHeight 1125 and width 1080,
		// top is 1125*80/750=120 and left is 1080*40/720=60.
		layoutParams1.topMargin = topbarHeight * 80 / 750;
		layoutParams1.leftMargin = PhoneUtil.getDisplayWidth(mContext) * 40
				/ 720;
		icon1.setLayoutParams(layoutParams1);

		FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) icon2
				.getLayoutParams();
		layoutParams2.topMargin = topbarHeight * 440 / 750;
		layoutParams2.leftMargin = PhoneUtil.getDisplayWidth(mContext) * 30
				/ 720;
		icon2.setLayoutParams(layoutParams2);

		FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) icon3
				.getLayoutParams();
		layoutParams3.topMargin = topbarHeight * 260 / 750;
		layoutParams3.leftMargin = PhoneUtil.getDisplayWidth(mContext) * 500
				/ 720;
		icon3.setLayoutParams(layoutParams3);
	}

	@Override
	public int getRootViewId() {
		return R.id.layout_guide_first;
	}

	@Override
	public void starMyAnimtion() {
		isStop = false;
		resetUI();
		// Device layout's top margin: a 1080 px width gives 75*1080/252=321 after truncation.
		deviceStarY = 75 * PhoneUtil.getDisplayWidth(mContext) / 252;
		if (isFirst) {
			resetDevice();
		}
		isFirst = false;
		// Slides from 500 px below the layout's position to its rest position.
		animation = new TranslateAnimation(0, 0,
				ANIMATION_MOVE_HEIGHT, 0);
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
				// Fade in the icons one after another
				handler.sendEmptyMessageDelayed(TITLE_ANIM, 0);
				// Icons appear at 0, 300 and 600 ms after the slide ends.
				handler.sendEmptyMessageDelayed(TEXT1_ANIM,
						ANIMATION_ALPHA_DURATION);
				handler.sendEmptyMessageDelayed(TEXT2_ANIM,
						2 * ANIMATION_ALPHA_DURATION);
			}
		});
		deviceLayout.startAnimation(animation);
		// Created after startAnimation, but the end callback that uses them runs later on the main
		// thread, so they exist by then.
		alphaAnimation = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimation.setDuration(ANIMATION_ALPHA_DURATION);
		alphaAnimationT1 = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimationT1.setDuration(ANIMATION_ALPHA_DURATION);
		alphaAnimationT2 = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimationT2.setDuration(ANIMATION_ALPHA_DURATION);
	}

	@Override
	public int setAnimationX(float f) {
		// Texts move faster than the title, e.g. f=100 gives 100, 110 and 120 px.
		title.setTranslationX(f);
		text1.setTranslationX(f * 1.1f);
		text2.setTranslationX(f * 1.2f);
		return 0;
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Waits until the device image has been measured before placing icons and starting the
			// slide.
			if (msg.what == ANIMATION_START) {
				device.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								deviceHeight = device.getMeasuredHeight();
								device.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								// A zero height means the image is not measured yet, so nothing is
								// placed or started.
								if (deviceHeight != 0) {
									initDevice();
									if (!isStop)
										starMyAnimtion();
								}

							}
						});
			}
			// Messages still queued after stopMyAnimation hide the icons instead of showing them.
			if (isStop) {
				resetUI();
			} else {
				// A view animation's alpha is multiplied by the view's own alpha, so the icon is
				// set to 1 first; otherwise it would stay invisible during and after the fade.
				animUI(msg.what);
				if (msg.what == TITLE_ANIM) {
					icon1.startAnimation(alphaAnimation);
				} else if (msg.what == TEXT1_ANIM) {
					icon2.startAnimation(alphaAnimationT1);
				} else if (msg.what == TEXT2_ANIM) {
					icon3.startAnimation(alphaAnimationT2);
				}
			}
		}
	};

	@Override
	public void stopMyAnimation() {
		// Only sets the flag; the handler checks it when each queued message runs.
		isStop = true;
	}

	private void resetDevice() {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) deviceLayout
				.getLayoutParams();
		layoutParams.topMargin = deviceStarY;
		deviceLayout.setLayoutParams(layoutParams);
	}

	public void resetUI() {
		icon1.setAlpha(ALPHA);
		icon2.setAlpha(ALPHA);
		icon3.setAlpha(ALPHA);
	}

	public void animUI(int what) {
		if (what == TITLE_ANIM) {
			icon1.setAlpha(ED_ALPHA);
		} else if (what == TEXT1_ANIM) {
			icon2.setAlpha(ED_ALPHA);
		} else if (what == TEXT2_ANIM) {
			icon3.setAlpha(ED_ALPHA);
		}
	}

}
