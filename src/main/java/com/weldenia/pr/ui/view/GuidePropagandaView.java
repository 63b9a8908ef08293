/*
 * Builds a guide page whose tall banner slides up under the header and whose three buttons then
 * fade in, with each button opening a different screen. The constructors inflate the layout and
 * then wire the buttons and a one-time layout listener. That listener measures the header and sets
 * the banner height and slide distance. The first call to starMyAnimtion queues timed messages for
 * a handler, which runs the slide and then the three fades in turn.
 */
package com.weldenia.pr.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.AppWebViewActivity;
import com.weldenia.pr.ui.GoBuyWifiActivity;
import com.weldenia.pr.ui.LoginActivity;
import com.weldenia.pr.ui.util.LoginUtil;

import netlib.util.PhoneUtil;

@SuppressLint("NewApi")
public class GuidePropagandaView extends BaseGuideView {
	private Context mContext;
	private MainHeadView headview;
	private Button login;
	private Button buy;
	private Button goSite;

	private View animtionView;
	private Animation animation;
	private Animation alphaAnimation1;
	private Animation alphaAnimation2;
	private Animation alphaAnimation3;

	private int moveY;
	private int topHeight;

	/**
	 * Alpha that the buttons start at (hidden) and the alpha they are left at once revealed.
	 */
	private float ALPHA = 0f;
	private float ED_ALPHA = 1f;

	/**
	 * Message codes for the handler; they only need to be distinct from one another.
	 */
	private int ITEM1_ANIM = 3;
	private int ITEM2_ANIM = 4;
	private int ITEM3_ANIM = 5;
	private int MAIN_ANIM = 1;

	/**
	 * Guards starMyAnimtion so the intro sequence is queued at most once per view instance.
	 */
	private boolean isFirst = true;

	public GuidePropagandaView(Context context) {
		super(context);
		mContext = context;
		initData();
		initView();
		initAction();
	}

	public GuidePropagandaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initData();
		initView();
		initAction();
	}

	@Override
	protected void initData() {
		// The integer division runs first: a 720 px wide screen gives 10 * 75 = 750, while 700 px
		// gives 9 * 75 = 675.
		topHeight = PhoneUtil.getDisplayWidth(mContext) / 72 * 75;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.activity_propaganda,
				this, true);
		headview = (MainHeadView) findViewById(R.id.head_view);
		headview.setTitle(mContext.getString(R.string.title_my_select));
		headview.hideRightText();
		login = (Button) findViewById(R.id.login);
		buy = (Button) findViewById(R.id.buy);
		goSite = (Button) findViewById(R.id.go_site);
		animtionView = findViewById(R.id.animation_view);
		// Buttons start invisible, and the handler later makes them opaque.
		login.setAlpha(ALPHA);
		buy.setAlpha(ALPHA);
		goSite.setAlpha(ALPHA);
	}

	@Override
	protected void initAction() {
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginUtil.setFirst(mContext);
				Intent intent = new Intent(mContext, LoginActivity.class);
				// The context is cast to Activity and finished after the launch, so this view must
				// be hosted by an Activity or the click throws ClassCastException.
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		buy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginUtil.setFirst(mContext);
				// Unlike login, this and the site button leave the hosting activity open, so going
				// back returns here.
				Intent intent = new Intent(mContext, GoBuyWifiActivity.class);
				mContext.startActivity(intent);
			}
		});
		goSite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginUtil.setFirst(mContext);
				Intent intent = new Intent(mContext, AppWebViewActivity.class);
				intent.putExtra("type", mContext.getString(R.string.title_gosite));
				mContext.startActivity(intent);
			}
		});
		headview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener is removed even when the header reports zero height. moveY
						// then stays 0 and the later slide covers no distance.
						if (headview.getMeasuredHeight() != 0) {
							FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) animtionView
									.getLayoutParams();
							p1.height = topHeight;
							animtionView.setLayoutParams(p1);
							// Example: topHeight 750 with a 96 px header gives moveY 654, so the
							// banner slides until only the header's height of it would remain in
							// place.
							moveY = topHeight - headview.getMeasuredHeight();
						}
						headview.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	@Override
	public int getRootViewId() {
		return 0;
	}

	@Override
	public int setAnimationX(float x) {
		return 0;
	}

	@Override
	public void starMyAnimtion() {
		if (isFirst) {
			// Slides from its laid-out position up by moveY over one second.
			animation = new TranslateAnimation(0, 0, 0, -moveY);
			animation.setDuration(1000);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After the slide the banner is removed from layout rather than left at its
					// shifted position, since a TranslateAnimation does not move the view itself.
					animtionView.setVisibility(View.GONE);
				}
			});
			alphaAnimation1 = new AlphaAnimation(0.1f, ED_ALPHA);
			alphaAnimation1.setDuration(200);
			alphaAnimation2 = new AlphaAnimation(0.1f, ED_ALPHA);
			alphaAnimation2.setDuration(200);
			alphaAnimation3 = new AlphaAnimation(0.1f, ED_ALPHA);
			alphaAnimation3.setDuration(200);
			// Timeline from the call: the slide runs from 1000 to 2000 ms, and the buttons fade in
			// at 2100, 2200 and 2300 ms, each over 200 ms.
			handler.sendEmptyMessageDelayed(MAIN_ANIM, 1000);
			handler.sendEmptyMessageDelayed(ITEM1_ANIM, 2100);
			handler.sendEmptyMessageDelayed(ITEM2_ANIM, 2200);
			handler.sendEmptyMessageDelayed(ITEM3_ANIM, 2300);
		}
		isFirst = false;
	}

	@Override
	public void stopMyAnimation() {
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ITEM1_ANIM) {
				// The real alpha is set to 1 before the fade starts, so the button stays visible
				// when the AlphaAnimation ends and stops applying.
				login.setAlpha(ED_ALPHA);
				login.startAnimation(alphaAnimation1);
			} else if (msg.what == ITEM2_ANIM) {
				buy.setAlpha(ED_ALPHA);
				buy.startAnimation(alphaAnimation2);
			} else if (msg.what == ITEM3_ANIM) {
				goSite.setAlpha(ED_ALPHA);
				goSite.startAnimation(alphaAnimation3);
			} else if (msg.what == MAIN_ANIM) {
				animtionView.startAnimation(animation);
			}
		}
	};
}
