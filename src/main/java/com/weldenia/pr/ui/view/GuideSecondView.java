/*
 * Runs a second guide page in which a device picture slides up and then six decorations fade in
 * one after another. Construction inflates the layout, sizes the top background from the screen
 * width and hides the decorations. It then waits for the icons to be measured before posting a
 * start message. The handler then waits for the device image to be measured, derives item and icon
 * positions from its height and screen fractions, and starts the sequence. The sequence is a slide
 * whose end queues six timed reveal messages, and a stop flag makes late messages hide everything
 * again.
 */
package com.weldenia.pr.ui.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AnimationIcon;

import netlib.util.PhoneUtil;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class GuideSecondView extends BaseGuideView implements
		ValueAnimator.AnimatorUpdateListener {
	private Context mContext;

	private View deviceLayout;
	private ImageView device;
	private View icon1;
	private View icon2;
	private View icon3;
	private View item1;
	private View item2;
	private View item3;
	private View topBg;
	private View title;
	private View text;

	private AnimationIcon iconModel1;
	private AnimationIcon iconModel2;
	private AnimationIcon iconModel3;

	final long ANIMATION_DURATION = 1000;
	final long ANIMATION_ALPHA_DURATION = 300;
	// Pixels below its final spot from which the device layout starts its slide.
	final int ANIMATION_MOVE_HEIGHT = 500;
	// Top margin of the device layout, taken as width * 75 / 252 (720 px gives 214).
	private int deviceStarY;
	private int deviceEndY;
	private int topbarHeight;
	private int deviceHeight = 0;

	private int TITLE_ANIM = 0;
	private int TEXT1_ANIM = 1;
	private int TEXT2_ANIM = 2;
	private int ITEM1_ANIM = 3;
	private int ITEM2_ANIM = 4;
	private int ITEM3_ANIM = 5;
	private int ANIMATION_START = 6;

	private float ALPHA = 0f;
	private float ED_ALPHA = 1f;

	private Animation animation;
	private Animation alphaAnimation;
	private Animation alphaAnimationT1;
	private Animation alphaAnimationT2;

	// Spacing between items and the top offset of the first item, both derived from the device
	// image height in the handler.
	private int itemMagin = 0;
	private int itemMaginTop = 0;

	boolean isFirst = true;

	public GuideSecondView(Context context) {
		super(context);
		mContext = context;
		initData();
		initView();
		initAction();
	}

	public GuideSecondView(Context context, AttributeSet attrs) {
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
		LayoutInflater.from(mContext).inflate(R.layout.item_guide_seconde,
				this, true);
		topBg = findViewById(R.id.top_bg);
		device = (ImageView) findViewById(R.id.device);
		deviceLayout = findViewById(R.id.device_layout);
		icon1 = findViewById(R.id.icon_1);
		icon2 = findViewById(R.id.icon_2);
		icon3 = findViewById(R.id.icon_3);
		item1 = findViewById(R.id.item1);
		item2 = findViewById(R.id.item2);
		item3 = findViewById(R.id.item3);
		title = findViewById(R.id.title);
		text = findViewById(R.id.text);
		iconModel1 = new AnimationIcon();
		iconModel2 = new AnimationIcon();
		iconModel3 = new AnimationIcon();
		icon1.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						iconModel1.setHeight(icon1.getMeasuredHeight());
						iconModel1.setWidth(icon1.getMeasuredWidth());
						icon1.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		icon2.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						iconModel2.setHeight(icon2.getMeasuredHeight());
						iconModel2.setWidth(icon2.getMeasuredWidth());
						icon2.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		icon3.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						iconModel3.setHeight(icon3.getMeasuredHeight());
						iconModel3.setWidth(icon3.getMeasuredWidth());
						icon3.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						// Only the third icon's listener posts the start message, so the device
						// measurement begins once that icon has a size.
						handler.sendEmptyMessageDelayed(ANIMATION_START, 100);
					}
				});

		initTopBg();
		resetUI();
	}

	@Override
	protected void initAction() {
	}

	public void initTopBg() {
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) topBg.getLayoutParams();
		p.width = PhoneUtil.getDisplayWidth(mContext);
		// Same integer sizing as the other guide page: 720 px wide gives 750 px tall.
		p.height = p.width / 72 * 75;
		topbarHeight = p.width / 72 * 75;
		topBg.setLayoutParams(p);
	}

	private void initDevice() {
		item1.setAlpha(ALPHA);
		item2.setAlpha(ALPHA);
		item3.setAlpha(ALPHA);
		icon1.setAlpha(ALPHA);
		icon2.setAlpha(ALPHA);
		icon3.setAlpha(ALPHA);
		FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) item1.getLayoutParams();
		p1.topMargin = itemMaginTop;
		item1.setLayoutParams(p1);
		FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) item2.getLayoutParams();
		p2.topMargin = itemMaginTop + itemMagin;
		item2.setLayoutParams(p2);
		FrameLayout.LayoutParams p3 = (FrameLayout.LayoutParams) item3.getLayoutParams();
		// Example with a device height of 254: itemMagin 22 and itemMaginTop 56 put the items at
		// 56, 78 and 88 (56 + 22 + 22 - 10).
		p3.topMargin = itemMaginTop + itemMagin + itemMagin - 10;
		item3.setLayoutParams(p3);

		FrameLayout.LayoutParams p4 = (FrameLayout.LayoutParams) icon1.getLayoutParams();
		// Each icon is placed so its bottom edge sits at a target height and its centre at a
		// target x. For 720 px, icon1's bottom is at 385 and its centre at 605, using the sizes
		// stored by the icon listeners.
		p4.topMargin = topbarHeight / 2 + 10 - iconModel1.getHeight();
		p4.leftMargin = PhoneUtil.getDisplayWidth(mContext) * 605 / 720
				- iconModel1.getWidth() / 2;
		icon1.setLayoutParams(p4);
		FrameLayout.LayoutParams p5 = (FrameLayout.LayoutParams) icon2.getLayoutParams();
		p5.topMargin = topbarHeight * 650 / 750 - iconModel2.getHeight();
		p5.leftMargin = PhoneUtil.getDisplayWidth(mContext) * 545 / 720
				- iconModel2.getWidth() / 2;
		icon2.setLayoutParams(p5);
		FrameLayout.LayoutParams p6 = (FrameLayout.LayoutParams) icon3.getLayoutParams();
		// The third icon's bottom lines up with the device layout's start margin, width * 75 /
		// 252.
		p6.topMargin = PhoneUtil.getDisplayWidth(mContext) * 75 / 252
				- iconModel3.getHeight();
		p6.leftMargin = PhoneUtil.getDisplayWidth(mContext) * 100 / 720
				- iconModel3.getWidth() / 2;
		icon3.setLayoutParams(p6);
	}

	@Override
	public int getRootViewId() {
		return R.id.layout_guide_first;
	}

	@Override
	public void starMyAnimtion() {
		isStop = false;
		resetUI();
		deviceStarY = PhoneUtil.getDisplayWidth(mContext) * 75 / 252;
		deviceEndY = PhoneUtil.getDisplayWidth(mContext) * 75 / 252
				+ ANIMATION_MOVE_HEIGHT;
		// The device margin is applied only on the first run; later runs just replay the slide and
		// the fades.
		if (isFirst) {
			resetDevice();
		}
		isFirst = false;
		// Moves from 500 px below to the laid-out position over one second.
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
				// After the slide ends, items 1 to 3 appear at 0, 300 and 600 ms, and icons 1 to 3
				// at 900, 1200 and 1500 ms. Each fade lasts 300 ms, so no fade overlaps another.
				handler.sendEmptyMessageDelayed(ITEM1_ANIM, 0);
				handler.sendEmptyMessageDelayed(ITEM2_ANIM,
						ANIMATION_ALPHA_DURATION);
				handler.sendEmptyMessageDelayed(ITEM3_ANIM,
						ANIMATION_ALPHA_DURATION + ANIMATION_ALPHA_DURATION);
				handler.sendEmptyMessageDelayed(TITLE_ANIM,
						ANIMATION_ALPHA_DURATION * 3);
				handler.sendEmptyMessageDelayed(TEXT1_ANIM,
						ANIMATION_ALPHA_DURATION * 4);
				handler.sendEmptyMessageDelayed(TEXT2_ANIM,
						ANIMATION_ALPHA_DURATION * 5);
			}
		});
		deviceLayout.startAnimation(animation);
		// The fades are created after the slide starts but before its end listener can fire, so
		// they exist when the reveal messages arrive.
		alphaAnimation = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimation.setDuration(ANIMATION_ALPHA_DURATION);
		alphaAnimationT1 = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimationT1.setDuration(ANIMATION_ALPHA_DURATION);
		alphaAnimationT2 = new AlphaAnimation(0.1f, ED_ALPHA);
		alphaAnimationT2.setDuration(ANIMATION_ALPHA_DURATION);
	}

	@Override
	public int setAnimationX(float x) {
		// Shifts only the title and text horizontally by x pixels; the returned value is always 0.
		title.setTranslationX(x);
		text.setTranslationX(x);
		return 0;
	}

	@Override
	public void stopMyAnimation() {
		// Pending messages are not removed; the handler checks this flag when each one arrives.
		isStop = true;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

	}

	private void resetDevice() {
		FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) deviceLayout.getLayoutParams();
		p1.topMargin = deviceStarY;
		deviceLayout.setLayoutParams(p1);
	}

	public void resetUI() {
		icon1.setAlpha(ALPHA);
		icon2.setAlpha(ALPHA);
		icon3.setAlpha(ALPHA);
		item1.setAlpha(ALPHA);
		item2.setAlpha(ALPHA);
		item3.setAlpha(ALPHA);
	}

	public void animUI(int what) {
		// TITLE_ANIM, TEXT1_ANIM and TEXT2_ANIM reveal icons 1 to 3, not the title or text views.
		if (what == TITLE_ANIM) {
			icon1.setAlpha(ED_ALPHA);
		} else if (what == TEXT1_ANIM) {
			icon2.setAlpha(ED_ALPHA);
		} else if (what == TEXT2_ANIM) {
			icon3.setAlpha(ED_ALPHA);
		} else if (what == ITEM1_ANIM) {
			item1.setAlpha(ED_ALPHA);
		} else if (what == ITEM2_ANIM) {
			item2.setAlpha(ED_ALPHA);
		} else if (what == ITEM3_ANIM) {
			item3.setAlpha(ED_ALPHA);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Waits for the device image's own layout pass before positioning anything. The code
			// then falls through, but no reveal step matches this code.
			if (msg.what == ANIMATION_START) {
				device.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								deviceHeight = device.getMeasuredHeight();
								// Margins scale with the device height: 127 px gives 11 and 28,
								// and 254 px gives 22 and 56.
								itemMagin = deviceHeight * 11 / 127;
								itemMaginTop = deviceHeight * 28 / 127;
								device.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
								// With a zero height, the positions are not applied and the
								// sequence is not started, yet the listener has already been
								// removed.
								if (deviceHeight != 0) {
									initDevice();
									// Restarts the whole sequence, including resetUI, once the
									// device is measured, unless the page was stopped meanwhile.
									if (!isStop)
										starMyAnimtion();
								}

							}
						});
			}
			// Once stopped, any message that still arrives hides all six views instead of
			// revealing one.
			if (isStop) {
				resetUI();
				return;
			}
			animUI(msg.what);
			if (msg.what == TITLE_ANIM) {
				// Each fade object is shared by one item and one icon. Their uses are 900 ms
				// apart, so a 300 ms fade has finished before it is reused.
				icon1.startAnimation(alphaAnimation);
			} else if (msg.what == TEXT1_ANIM) {
				icon2.startAnimation(alphaAnimationT1);
			} else if (msg.what == TEXT2_ANIM) {
				icon3.startAnimation(alphaAnimationT2);
			} else if (msg.what == ITEM1_ANIM) {
				item1.startAnimation(alphaAnimation);
			} else if (msg.what == ITEM2_ANIM) {
				item2.startAnimation(alphaAnimationT1);
			} else if (msg.what == ITEM3_ANIM) {
				item3.startAnimation(alphaAnimationT2);
			}
		}
	};
}
