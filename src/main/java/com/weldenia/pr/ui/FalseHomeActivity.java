/*
 * Placeholder home screen that BaseReadyDataActivity opens with type "1" when the router list is
 * empty. It hosts a left menu fragment and a main fragment inside a TouchScrollFrameLayout, both
 * built from the "type" extra. Slide animations are driven by broadcasts on
 * Constant.INDEX_SELECT_MENU, which MainMenuBroadReciever handles. While unEnableTouch is set,
 * dispatchTouchEvent swallows touches until an animation or menu change ends. A FullTouchView
 * overlay sits on top while a side view shows. The screen closes when a FalseHomeEvent arrives
 * through EventBus.
 */
package com.weldenia.pr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weldenia.pr.R;
import com.weldenia.pr.ui.constant.Constant;
import com.weldenia.pr.ui.constant.FragmentConstant;
import com.weldenia.pr.ui.fragment.BaseFragment;
import com.weldenia.pr.ui.fragment.HomeFalseFragment;
import com.weldenia.pr.ui.fragment.HomeLeftFalseFragment;
import com.weldenia.pr.ui.util.FalseHomeEvent;
import com.weldenia.pr.ui.util.IEvent;
import com.weldenia.pr.ui.widget.FullTouchView;
import com.weldenia.pr.ui.widget.TouchScrollFrameLayout;

import de.greenrobot.event.EventBus;

public class FalseHomeActivity extends BaseParentalcontrolaActivity {
	private String currentTag = "";
	private HomeLeftFalseFragment indexLeftMenuFragment;
	private TouchScrollFrameLayout moveFrameLayout;
	private BaseFragment currentFragment;

	private MainMenuBroadReciever broadReciever;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// type is read before super.onCreate, so it is set before anything the superclass runs
		// during creation.
		type = getIntent().getStringExtra("type");
		super.onCreate(savedInstanceState);
		// Restores the tag that onSaveInstanceState stored.
		if (savedInstanceState != null) {
			currentTag = savedInstanceState.getString("currentTag");
		}
		this.setContentView(R.layout.activity_main);
		initView();
		moveFrameLayout.setLeftScollEnable(false);
		IntentFilter filter = new IntentFilter(
				Constant.INDEX_SELECT_MENU);
		broadReciever = new MainMenuBroadReciever();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Not exported: only this app's own menu broadcasts reach the receiver.
			registerReceiver(broadReciever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadReciever, filter);
		}
	}

	@Override
	protected void initData() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initView() {

		setContentView(R.layout.activity_main);
		moveFrameLayout = (TouchScrollFrameLayout) findViewById(R.id.mainfragment);
		moveFrameLayout
				.setDisplayMenuChangeListener(new TouchScrollFrameLayout.DisplayMenuChangeListener() {
					@Override
					public void startDisplayMenuChange(boolean isDisplayLeft) {
						addSelfFullTouchView();
					}

					@Override
					public void endDisplayMenuChange(boolean isDisplayLeft) {
						// The overlay is removed only when the change ends with the left view
						// hidden. Either way, touches are re-enabled.
						if (!isDisplayLeft) {
							removeSelfFullTouchView();
						}
						unEnableTouch = false;
					}
				});
		moveFrameLayout.setScollingListener(new TouchScrollFrameLayout.ScollingListener() {
			@Override
			public void ScollState(int state) {
				// The switch has only a default branch, so scroll state changes are ignored.
				switch (state) {
				default:
					break;
				}
			}
		});

	}

	/**
	 * EventBus delivers events here. A FalseHomeEvent, which BaseReadyDataActivity posts when
	 * isBind is true, closes this screen, and other IEvents are ignored.
	 */
	public void onEvent(IEvent event) {
		if(event instanceof FalseHomeEvent){
			finish();
		}
	}
	
	@Override
	protected void initWidgetActions() {
		initMoveFragmet();
	}
	/**
	 * Set while an animation runs. While it is true, every touch is consumed and never reaches the
	 * views.
	 */
	private boolean unEnableTouch = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true without calling super marks the event handled, so nothing below receives
		// it.
		if (!unEnableTouch) {
			return super.dispatchTouchEvent(ev);
		}
		return true;
	}

	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only stores the new intent so later getIntent calls see it. type and the fragments keep
		// their earlier values.
		setIntent(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate and the EventBus registration made in
		// initData.
		unregisterReceiver(broadReciever);
		EventBus.getDefault().unregister(this);
	}

	public class MainMenuBroadReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Touch is blocked before the switch. Codes with no case, including -1 when the key is
			// missing, start no animation and leave touch blocked.
			unEnableTouch = true;
			int isAnimation = intent.getExtras().getInt(Constant.IS_ANIMATION_BUNDLE_KEY,
					-1);
			switch (isAnimation) {

			case Constant.START_ANIMATION_TAG:
				addSelfFullTouchView();
				// Slides by 83% of the frame width in integer math, so a 1080-pixel frame gives
				// 1080 * 83 / 100 = 896. Multiplying first matters, because 83 / 100 alone would
				// be 0.
				moveFrameLayout.showLeftView(moveFrameLayout.getWidth() * 83
						/ 100, new TouchScrollFrameLayout.AnimationEndCallback() {
					@Override
					public void endAnimation() {
						unEnableTouch = false;
					}
				});
				break;
			case Constant.RIGHT_CHANGE_ANIMATION_TAG:
				addSelfFullTouchView();
				moveFrameLayout.showRightView(moveFrameLayout.getWidth() * 83
						/ 100, new TouchScrollFrameLayout.AnimationEndCallback() {
					@Override
					public void endAnimation() {
						unEnableTouch = false;
					}
				});
				break;
			// The back, right-back and touch-back codes all run the same backView animation.
			case Constant.BACK_ANIMATION_TAG:
				moveFrameLayout.backView(moveFrameLayout.getWidth() * 83 / 100,
						new TouchScrollFrameLayout.AnimationEndCallback() {
							@Override
							public void endAnimation() {
								unEnableTouch = false;
							}
						});
				break;
			case Constant.RIGHT_CHANGE_ANIMATION_BACK_TAG:
				moveFrameLayout.backView(moveFrameLayout.getWidth() * 83 / 100,
						new TouchScrollFrameLayout.AnimationEndCallback() {
							@Override
							public void endAnimation() {
								unEnableTouch = false;
							}
						});
				break;
			case Constant.TOUCH_BACK_ANIMATION_TAG:
				moveFrameLayout.backView(moveFrameLayout.getWidth() * 83 / 100,
						new TouchScrollFrameLayout.AnimationEndCallback() {
							@Override
							public void endAnimation() {
								unEnableTouch = false;
							}
						});
				break;

			}
		}

	}

	private void addSelfFullTouchView() {

		// Adds an overlay only if the topmost child is not already one, so repeated starts don't
		// stack overlays. The new overlay is also stored as the frame's tag.
		if (moveFrameLayout.getChildCount() > 0) {
			if (!FullTouchView.class.isInstance(moveFrameLayout
					.getChildAt(moveFrameLayout.getChildCount() - 1))) {
				FullTouchView fullTouchView = new FullTouchView(this);
				moveFrameLayout.addView(fullTouchView);
				moveFrameLayout.setTag(fullTouchView);
			}

		} else {
			FullTouchView fullTouchView = new FullTouchView(this);
			moveFrameLayout.addView(fullTouchView);
			moveFrameLayout.setTag(fullTouchView);
		}
	}

	private void removeSelfFullTouchView() {
		if (moveFrameLayout.getChildCount() > 0) {
			// Checks children by index and removes each FullTouchView it meets. getChildCount is
			// read again on every pass as the count drops.
			for (int i = 0; i < moveFrameLayout.getChildCount(); i++) {
				if (FullTouchView.class.isInstance(moveFrameLayout
						.getChildAt(i))) {
					moveFrameLayout.removeView(moveFrameLayout.getChildAt(i));
				}
			}

		}

	}

	@Override
	protected void onStart() {
		moveFrameLayout.setIsIntentSearch(true);
		Log.e("tag", "onStart()");
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Puts currentTag into the saved state so onCreate can restore it after recreation.
		outState.putString("currentTag", currentTag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If an overlay is on top, Back sends the touch-back code to run the backView animation,
			// removes the overlay and consumes the key. Otherwise default Back handling applies.
			if (moveFrameLayout.getChildCount() > 0) {
				if (FullTouchView.class.isInstance(moveFrameLayout
						.getChildAt(moveFrameLayout.getChildCount() - 1))) {
					Intent intent = new Intent(
							Constant.INDEX_SELECT_MENU);
					Bundle bundle = new Bundle();
					bundle.putInt(Constant.IS_ANIMATION_BUNDLE_KEY,
							Constant.TOUCH_BACK_ANIMATION_TAG);
					intent.putExtras(bundle);
					sendBroadcast(intent);
					moveFrameLayout.removeView(moveFrameLayout
							.getChildAt(moveFrameLayout.getChildCount() - 1));
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initMoveFragmet() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The count is taken once, then each back stack entry is popped inclusively by its id
		// before the two fragments below replace the containers.
		int count = fragmentManager.getBackStackEntryCount();
		for (int i = 0; i < count; i++) {
			int backId = fragmentManager.getBackStackEntryAt(i).getId();
			fragmentManager.popBackStack(backId,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Both fragments get the same type from the intent.
		indexLeftMenuFragment = HomeLeftFalseFragment.newInstance(type);
		ft.replace(R.id.left_menu_layout, indexLeftMenuFragment,
				FragmentConstant.INDEX_LEFT_MENU_FRAGMENT);
		ft.commit();
		ft = fragmentManager.beginTransaction();
		// The main fragment uses tag "0". The left menu uses its fragment constant.
		currentFragment =HomeFalseFragment.newInstance(type);
		ft.replace(R.id.mainfragment, currentFragment,
				"0");
		ft.commit();
	}

}
