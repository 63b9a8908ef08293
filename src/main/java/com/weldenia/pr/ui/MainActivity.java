/*
 * Runs the main screen: a sliding TouchScrollFrameLayout that holds a left menu fragment and a
 * home fragment, and slides in response to broadcasts on Constant.INDEX_SELECT_MENU. When the
 * receiver gets a broadcast, it sets a flag that makes dispatchTouchEvent swallow every touch. It
 * then starts a slide over 83% of the layout width and clears the flag in the animation-end
 * callback. While the menu is shown, a FullTouchView sits as the last child of the layout;
 * onKeyDown checks for that child to turn Back into a close-menu broadcast. An EventBus
 * subscription lets a FalseHomeEvent finish the activity.
 */
package com.weldenia.pr.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weldenia.pr.R;
import com.weldenia.pr.service.model.AllRoutersModel;
import com.weldenia.pr.ui.constant.Constant;
import com.weldenia.pr.ui.constant.FragmentConstant;
import com.weldenia.pr.ui.fragment.HomeFragment;
import com.weldenia.pr.ui.fragment.HomeLeftFragment;
import com.weldenia.pr.ui.util.FalseHomeEvent;
import com.weldenia.pr.ui.util.IEvent;
import com.weldenia.pr.ui.widget.FullTouchView;
import com.weldenia.pr.ui.widget.TouchScrollFrameLayout;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseParentalcontrolaActivity {

    private TouchScrollFrameLayout moveFrameLayout;
    /**
     * Stored in the saved instance state under "currentTag" and read back in onCreate, so it
     * survives recreation.
     */
    private String currentTag = "";
    private HomeLeftFragment indexLeftMenuFragment;
    private Fragment currentFragment;
    /**
     * The field keeps the registered instance so onDestroy can unregister the same object.
     */
    private MainMenuBroadReciever broadReciever;
    // while true, all touch events are swallowed (menu animation running)
    private boolean unEnableTouch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first launch the bundle is null and the tag stays "".
        if (savedInstanceState != null) {
            currentTag = savedInstanceState.getString("currentTag");
        }
        setContentView(R.layout.activity_main);
        // Must run before the next line, because initView is what assigns moveFrameLayout.
        initView();
        moveFrameLayout.setLeftScollEnable(false);

        IntentFilter intentFilter = new IntentFilter(
                Constant.INDEX_SELECT_MENU);
        broadReciever = new MainMenuBroadReciever();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported: only this app's own menu broadcasts reach the receiver.
            registerReceiver(broadReciever, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadReciever, intentFilter);
        }

    }


    @Override
    protected void initData() {
        // Null if the starting intent has no "model" extra; initMoveFragmet passes whatever is
        // stored here to HomeFragment.newInstance.
        model = (AllRoutersModel) getIntent().getSerializableExtra("model");
        // Paired with the unregister call in onDestroy; onEvent receives the posted events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        moveFrameLayout = (TouchScrollFrameLayout) findViewById(R.id.mainfragment);
        moveFrameLayout
                .setDisplayMenuChangeListener(new TouchScrollFrameLayout.DisplayMenuChangeListener() {

                    @Override
                    public void startDisplayMenuChange(boolean isDisplayMenu) {
                        // The overlay goes in as soon as any menu change starts, so it is already
                        // in place while the layout moves.
                        addSelfFullTouchView();
                    }

                    @Override
                    public void endDisplayMenuChange(boolean isDisplayMenu) {
                        // The overlay stays when the menu ends up displayed, because it is the
                        // marker onKeyDown uses to detect an open menu.
                        if (!isDisplayMenu) {
                            removeSelfFullTouchView();
                        }
                        // Clearing the flag here also unblocks touches after changes not started
                        // by a broadcast.
                        unEnableTouch = false;
                    }
                });
        moveFrameLayout
                .setScollingListener(new TouchScrollFrameLayout.ScollingListener() {

                    @Override
                    public void ScollState(int state) {
                        switch (state) {
                            case TouchScrollFrameLayout.LEFT_SCOLLING_STATE:

                                break;
                        }
                    }
                });

    }

    @Override
    protected void initWidgetActions() {

        initMoveFragmet();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (unEnableTouch) {
            // Returning true consumes the event, so no child view sees it while an animation runs.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // Later getIntent calls return the newest intent; nothing here re-reads the model from it.
        setIntent(intent);

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done after super.onDestroy; the receiver was registered in onCreate, so each create is
        // matched by one unregister.
        unregisterReceiver(broadReciever);
        EventBus.getDefault().unregister(this);
    }



    public class MainMenuBroadReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before the switch so touches are blocked from the moment the broadcast arrives
            // until an endAnimation callback clears the flag.
            unEnableTouch = true;
            int isAnimationBundle = intent.getExtras().getInt(Constant.IS_ANIMATION_BUNDLE_KEY,
                    -1);
            switch (isAnimationBundle) {
                case Constant.RIGHT_CHANGE_ANIMATION_TAG:
                    addSelfFullTouchView();
                    // Integer math with the multiply first: a width of 1080 gives 1080 * 83 =
                    // 89640, and 89640 / 100 = 896 px. Dividing first would give 83 / 100 = 0 and
                    // no movement.
                    moveFrameLayout.showRightView(moveFrameLayout.getWidth() * 83 / 100, new TouchScrollFrameLayout.AnimationEndCallback() {
                        @Override
                        public void endAnimation() {
                            unEnableTouch = false;
                        }
                    });
                    break;
                case Constant.START_ANIMATION_TAG:
                    addSelfFullTouchView();
                    // Same offset as the right case, but the left view is shown; both opening
                    // cases add the overlay before animating.
                    moveFrameLayout.showLeftView(moveFrameLayout.getWidth() * 83 / 100, new TouchScrollFrameLayout.AnimationEndCallback() {
                        @Override
                        public void endAnimation() {
                            unEnableTouch = false;
                        }
                    });
                    break;
                case Constant.BACK_ANIMATION_TAG:
                    // The three back tags below are handled the same way and add no overlay; the
                    // overlay is removed by endDisplayMenuChange or by onKeyDown.
                    moveFrameLayout.backView(moveFrameLayout.getWidth() * 83 / 100, new TouchScrollFrameLayout.AnimationEndCallback() {
                        @Override
                        public void endAnimation() {
                            unEnableTouch = false;
                        }
                    });
                    break;
                case Constant.RIGHT_CHANGE_ANIMATION_BACK_TAG:
                    moveFrameLayout.backView(moveFrameLayout.getWidth() * 83 / 100, new TouchScrollFrameLayout.AnimationEndCallback() {
                        @Override
                        public void endAnimation() {
                            unEnableTouch = false;
                        }
                    });
                    break;
                case Constant.TOUCH_BACK_ANIMATION_TAG:
                    moveFrameLayout.backView(moveFrameLayout.getWidth() * 83 / 100, new TouchScrollFrameLayout.AnimationEndCallback() {
                        @Override
                        public void endAnimation() {
                            unEnableTouch = false;
                        }
                    });
                    break;
            }
        }

    }

    /**
     * The overlay is added only when the last child is not already a FullTouchView, so repeated
     * open requests do not stack overlays. The layout's tag keeps a reference to the newest one.
     */
    private void addSelfFullTouchView() {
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

    /**
     * Scans the layout's children and removes the FullTouchView instances it finds, which undoes
     * addSelfFullTouchView.
     */
    private void removeSelfFullTouchView() {

        if (moveFrameLayout.getChildCount() > 0) {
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
        // Runs before super.onStart on every start, including returns from other activities.
        moveFrameLayout.setIsIntentSearch(true);
        Log.e("tag", "onStart()");
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentTag", currentTag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A FullTouchView as the last child means the menu is open, so Back closes it instead
            // of leaving the screen.
            if (moveFrameLayout.getChildCount() > 0) {
                if (FullTouchView.class.isInstance(moveFrameLayout
                        .getChildAt(moveFrameLayout.getChildCount() - 1))) {
                    Intent baseIntent = new Intent(
                            Constant.INDEX_SELECT_MENU);
                    Bundle baseBundle = new Bundle();
                    // This code is handled by this activity's own MainMenuBroadReciever, which
                    // animates the layout back with backView. The overlay is removed right away
                    // rather than after the animation.
                    baseBundle.putInt(Constant.IS_ANIMATION_BUNDLE_KEY, Constant.TOUCH_BACK_ANIMATION_TAG);
                    baseIntent.putExtras(baseBundle);
                    sendBroadcast(baseIntent);
                    moveFrameLayout.removeView(moveFrameLayout
                            .getChildAt(moveFrameLayout.getChildCount() - 1));
                    // Consuming the key stops the default Back handling from finishing the
                    // activity while the menu closes.
                    return true;
                }
            }
            // When no menu is open, the home fragment gets the first chance at Back; if it returns
            // false, the default handling runs.
            if (currentFragment instanceof HomeFragment) {
                if (((HomeFragment) currentFragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }

        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Empties the back stack and then puts a fresh left menu and a fresh home fragment into their
     * containers.
     */
    private void initMoveFragmet() {

        FragmentManager fm = getSupportFragmentManager();

        int backCount = fm.getBackStackEntryCount();
        // The count is read once before the loop; each pop is inclusive, so the entry and
        // everything above it go.
        for (int i = 0; i < backCount; ++i) {
            int id = fm.getBackStackEntryAt(i).getId();
            fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
        FragmentTransaction ft = fm.beginTransaction();
        indexLeftMenuFragment = new HomeLeftFragment();
        ft.replace(R.id.left_menu_layout, indexLeftMenuFragment,
                FragmentConstant.INDEX_LEFT_MENU_FRAGMENT);
        // The two fragments are replaced in separate transactions, each committed on its own.
        ft.commit();
        ft = fm.beginTransaction();
        currentFragment = HomeFragment.newInstance(model);
        // The home fragment is registered under tag "0"; currentFragment keeps the reference that
        // onKeyDown checks.
        ft.replace(R.id.mainfragment, currentFragment, "0");
        ft.commit();
    }

    /**
     * Written by initData and read by initMoveFragmet.
     */
    private AllRoutersModel model;

    public void onEvent(IEvent event) {

        // Any other IEvent posted on the bus is ignored; only a FalseHomeEvent closes this
        // activity.
        if (event instanceof FalseHomeEvent) {

            finish();
        }

    }
}
