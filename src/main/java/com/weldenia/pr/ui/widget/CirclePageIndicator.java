/*
 * Draws an outlined circle for each page of the bound ViewPager's adapter and a filled circle for
 * the current page. It registers itself as the pager's page listener, records position and offset
 * from the callbacks, redraws, and passes each callback on to the listener set through
 * setOnPageChangeListener. With snap on, the fill moves only when a page is selected; otherwise it
 * slides with the scroll offset.
 */
package com.weldenia.pr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 每页一个圆圈，当前页实心；绑定 ViewPager 后把翻页回调转给 setOnPageChangeListener 的监听
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private int snapPage;
	private float pageOffset;
	private boolean snap;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 4dp in pixels; at density 2 the radius is 8px and the stroke is about 2.67px.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(radius / 3);
		stroke.setColor(Color.GRAY);
		fill.setColor(Color.DKGRAY);
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// The pager keeps a single listener set this way, so other code must listen through this
		// indicator.
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// Requires setViewPager first, because viewPager is used without a check.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		snapPage = position;
		invalidate();
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width fills the given size; height fits one circle plus stroke and padding, e.g. radius
		// 8 gives (int) 18.67 = 18, plus the padding and 1.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (2 * radius + stroke.getStrokeWidth()) + getPaddingTop() + getPaddingBottom() + 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 3;
		// Centres the row: with width 300, radius 8 and 3 pages, spacing is 24 and the circle
		// centres fall at 126, 150 and 174.
		float left = (getWidth() - spacing * (count - 1)) / 2;
		float cy = getPaddingTop() + radius + stroke.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, stroke);
		}
		// Without snap, page 1 at offset 0.5 puts the fill at x 162 in that example, halfway
		// between two outlines.
		float page = snap ? snapPage : currentPage + pageOffset;
		canvas.drawCircle(left + page * spacing, cy, radius, fill);
	}
}
