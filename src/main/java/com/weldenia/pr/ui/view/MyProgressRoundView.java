/*
 * Draws a round gauge: a light disc, a coloured wedge whose angle is the shown value divided by
 * maxNum times 360 degrees, a white disc that covers all but an outer ring, and centre and bottom
 * text. setData starts a worker thread that moves the shown value, oldNum, from where it is to
 * about the new target over 100 steps and asks for a redraw after each step. onDraw reads oldNum
 * on the UI thread. Only one worker runs at a time, because setData interrupts and joins the
 * previous one before starting the next.
 */
package com.weldenia.pr.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import netlib.util.PhoneUtil;

/**
 * 仪表盘
 */

@SuppressLint("DrawAllocation")
public class MyProgressRoundView extends View implements Runnable {

	/**
	 * Unit for every size and offset in onDraw; the view is 20 zoom units square.
	 */
	private int zoom = 12;// 圆形整体比例
	private int outsideColor = 0xffa9d28e;// 外圈的颜色
	private int insideColor = 0xfff3f8f6;// 内圈的颜色
	private int whiteColor = 0xffffffff;// 中间白圈的颜色
	private int textColor = 0xffdedede;// 文字颜色
	
	private float maxNum =1000;
	private float num = 0;
	private int centerTextSize = 6;
	private int bottomTextSize = 2;
	private String centerText ="";
	private String bottomText ="";
	private Thread thread;
	private float oldNum = 0;
	private boolean isStar = false;
	private int elapsed = 0;
	private float velocity;
	private float acceleration;
	private int time = 5;// 这个是休眠时间,数字越大,动画效果越慢
	private double timeStep = 0.005;// 这个是时间步长,数字越大,动画效果越快,取值区间如下[0-1]
	private Typeface mFace;
	public MyProgressRoundView(Context context) {
		super(context);
		// For a 1080 px wide display this is 0.24*1080/20 = 12.96, truncated to 12, so the gauge
		// is 240 px square, about a quarter of the width.
		zoom =(int)(0.24*PhoneUtil.getDisplayWidth(context)/20.0);
		mFace = Typeface.createFromAsset(context.getAssets(), "fonts/num_type.ttf");
	}

	public MyProgressRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		zoom =(int)(0.24*PhoneUtil.getDisplayWidth(context)/20.0);
		mFace = Typeface.createFromAsset(context.getAssets(), "fonts/num_type.ttf");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always asks for the fixed 20*zoom square.
		setMeasuredDimension(zoom * 20, zoom * 20);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Pairs with the restore at the end.
		canvas.save();
		// 画内圆
		Paint paint = new Paint();
		paint.setColor(insideColor);// 设置颜色
		paint.setAntiAlias(true);
		canvas.drawCircle(10 * zoom, 10 * zoom, 10 * zoom, paint);
		// 画进度
		paint.setColor(outsideColor);
		RectF oval = new RectF(0, 0, 20 * zoom, 20 * zoom);
		// Sweeps clockwise from 0 degrees (3 o'clock); with maxNum 1000 and oldNum 500 the wedge
		// spans 180 degrees.
		canvas.drawArc(oval, 0, oldNum / maxNum * 360f, true,paint);
		// 画中间白圈
		paint.setColor(whiteColor);// 设置颜色
		// A radius of 8.5*zoom leaves a ring of the wedge 1.5*zoom wide visible.
		canvas.drawCircle(10 * zoom, 10 * zoom, 8.5f * zoom, paint);
		// 画底部小字
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(bottomTextSize * zoom);
		// The bottom text baseline sits 5.5*zoom below the centre; the centre text baseline sits
		// 1.8*zoom below it.
		canvas.drawText(bottomText, 10 * zoom, 10 * zoom + 5.5f * zoom, paint);
		// 画中间的大写
		Paint textPainter = new Paint();
		textPainter.setTextAlign(Paint.Align.CENTER);
		textPainter.setColor(textColor);
		textPainter.setTextSize(centerTextSize* zoom);
		// 设置字体为分数的字体
		textPainter.setTypeface(mFace);
		canvas.drawText(centerText, 10 * zoom, 10 * zoom + 1.8f * zoom,	textPainter);
		canvas.restore();

	}
	
	public void setMaxNum(float maxNum){
		this.maxNum = maxNum;
	}

	public void setNum(float numSize) {
		this.num = numSize;
		invalidate();
	}
	
	public void setData(float numSize,String centerText,String bottomText){
		// A running animation is stopped first, so only one thread moves the arc.
		if (thread != null) {
			thread.interrupt();
			try {
				// Waiting for the interrupted worker to leave run stops it from writing oldNum
				// after the new step sizes are set.
				thread.join();
			} catch (InterruptedException e) {
			}
		}
		this.num = numSize;
		// These step sizes make the value slow to a stop after exactly 100 steps. For oldNum 0 and
		// a target of 500, acceleration is 4000, the first step is 9.95, each later step is 0.1
		// smaller, and the 100 steps add up to 500.
		acceleration = 2 * (num - oldNum) * 4;
		velocity = (float) timeStep * (acceleration / 2);
		elapsed = 0;
		// isStar must be true before the thread starts, or its loop would not run.
		startThread();
		thread = new Thread(this);
		thread.start();
		this.centerText = centerText;
		this.bottomText = bottomText;
		invalidate();
	}
	
	public void setCenterTextSize(int size){
		centerTextSize = size;
		invalidate();
	}
	
	public void setBottomTextSize(int size){
		this.bottomTextSize = size;
		invalidate();
	}

	public void run() {
		try {
			while (isStar) {
				this.oldNum += velocity - ((acceleration * timeStep * timeStep)/ 2.0);
				Thread.sleep(time);
				postInvalidate();
				elapsed += time;
				// elapsed grows by 5 on each pass, so it equals 500 on the 100th pass and the loop
				// ends once that pass finishes.
				if(elapsed == 500)
				{
					stopThread();
				}
				velocity -= (acceleration * timeStep * timeStep);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void startThread() {
		isStar = true;
	}

	public void stopThread() {
		isStar = false;
	}

}
