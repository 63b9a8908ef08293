/*
 * List view whose rows can be dragged left to slide the row's item_left view by up to
 * rightViewWidth (140dp) and reveal what lies beneath. A drag counts as horizontal once it passes
 * the touch slop and moves more in x than in y; the list then takes the gesture from its children.
 * On release the row snaps open if it moved past half the width, else it closes, and at most one
 * row stays open.
 */
package com.weldenia.pr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.weldenia.pr.R;

/**
 * 横向拖动一行时，把该行的 item_left 最多滚动 getRightViewWidth()，露出下面的 item_right
 */
public class SwipeListView extends ListView {

	private static final int RIGHT_VIEW_WIDTH_DP = 140;
	private int rightViewWidth;
	private int touchSlop;
	private float downX;
	private float downY;
	private View touchedView;
	private View openView;
	private boolean horizontal;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightViewWidth = (int) (RIGHT_VIEW_WIDTH_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			horizontal = false;
			int position = pointToPosition((int) downX, (int) downY);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			touchedView = row == null ? null : row.findViewById(R.id.item_left);
			// A touch anywhere other than the open row closes that row first.
			if (openView != null && openView != touchedView) {
				hiddenRightLayout();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			// Dragging an open row starts from the open offset; e.g. with rightViewWidth 280,
			// moving 50px right on an open row gives 230, and the result is clamped to 0..280.
			int start = touchedView == openView ? rightViewWidth : 0;
			int x = Math.max(0, Math.min(rightViewWidth, start + (int) (downX - ev.getX())));
			touchedView.scrollTo(x, 0);
			return true;
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && horizontal) {
			// A scrollX past half the width, 140 in the example, keeps the row open.
			boolean open = touchedView.getScrollX() > rightViewWidth / 2;
			touchedView.scrollTo(open ? rightViewWidth : 0, 0);
			openView = open ? touchedView : null;
			horizontal = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		if (!horizontal && touchedView != null) {
			float dx = Math.abs(ev.getX() - downX);
			// Once set, horizontal stays true until release or the next ACTION_DOWN, so the test
			// is not run again mid-drag.
			horizontal = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
			if (horizontal) {
				// 取消列表自己的点击和按下状态
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return horizontal;
	}

	/**
	 * 收起已滑开的一行
	 */
	public void hiddenRightLayout() {
		if (openView != null) {
			openView.scrollTo(0, 0);
			openView = null;
		}
	}
}
