/*
 * Draws the same round gauge as MyProgressRoundView, with a default maxNum of 14400, and lays out
 * a duration: a centre number followed by 分, a top number followed by 小时 when topText is not
 * empty, and a bottom line of text. setData interrupts and joins any running worker, then starts a
 * thread that moves the shown value, oldNum, toward the new target in 100 steps with a 5 ms sleep
 * each, posting a redraw after every step. The x positions of the numbers and unit characters
 * depend on whether the number text is two characters long.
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
 * 仪表盘,时长显示
 */

@SuppressLint("DrawAllocation")
public class TimeProgressRoundView extends View implements Runnable {

	/**
	 * Unit for all sizes and offsets; on a 1080 px wide display it becomes 12, which gives a 240
	 * px square.
	 */
	private int zoom = 12;// 圆形整体比例
	private int outsideColor = 0xffa9d28e;// 外圈的颜色
	private int insideColor = 0xfff3f8f6;// 内圈的颜色
	private int whiteColor = 0xffffffff;// 中间白圈的颜色
	private int textColor = 0xffdedede;// 文字颜色
	
	private float maxNum =14400;
	private float num = 0;
	private int centerTextSize = 6;
	private float bottomTextSize = 2.5f;
	private int topTextSize = 3;
	private String centerText ="";
	private String bottomText ="";
	private String topText ="";
	private Thread thread;
	private float oldNum = 0;
	private boolean isStar = false;
	private int elapsed = 0;
	private float velocity;
	private float acceleration;
	private int time = 5;// 这个是休眠时间,数字越大,动画效果越慢
	private double timeStep = 0.005;// 这个是时间步长,数字越大,动画效果越快,取值区间如下[0-1]
	private Typeface mFace;
	public TimeProgressRoundView(Context context) {
		super(context);
		mFace = Typeface.createFromAsset(context.getAssets(), "fonts/num_type.ttf");
		zoom =(int)(0.24*PhoneUtil.getDisplayWidth(context)/20.0);
	}

	public TimeProgressRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFace = Typeface.createFromAsset(context.getAssets(), "fonts/num_type.ttf");
		zoom =(int)(0.24*PhoneUtil.getDisplayWidth(context)/20.0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always asks for the fixed 20*zoom square.
		setMeasuredDimension(zoom * 20, zoom * 20);
	}

	@SuppressLint("DrawAllocation")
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
		// With the default maxNum of 14400, an oldNum of 7200 sweeps 180 degrees clockwise from 3
		// o'clock.
		canvas.drawArc(oval, 0, oldNum / maxNum * 360f, true,paint);
		// 画中间白圈
		paint.setColor(whiteColor);// 设置颜色
		// The white disc of radius 8.5*zoom leaves only a 1.5*zoom ring of the wedge visible.
		canvas.drawCircle(10 * zoom, 10 * zoom, 8.5f * zoom, paint);
		// 画底部小字
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		// paint keeps this 2.5*zoom size and default typeface and is reused below for the unit
		// characters.
		paint.setTextSize(bottomTextSize * zoom);
		canvas.drawText(bottomText, 10 * zoom, 10 * zoom + 5.5f * zoom, paint);
		// 画中间的大写
		Paint textPainter = new Paint();
		textPainter.setTextAlign(Paint.Align.CENTER);
		textPainter.setColor(textColor);
		textPainter.setTextSize(centerTextSize* zoom);
		// 设置字体为分数的字体
		textPainter.setTypeface(mFace);
		// A two-character number is centred at 8.8*zoom with 分 at 14.1*zoom; any other length is
		// centred at 9.2*zoom with 分 at 13.0*zoom, which moves the unit 1.5*zoom closer to a
		// shorter number.
		if(centerText.length()==2){
			canvas.drawText(centerText, 8.8f * zoom, 10 * zoom + 1.8f * zoom,	textPainter);
			// The unit is drawn with paint, so it uses the bottom text size and not the number
			// font.
			canvas.drawText("分", 14.1f* zoom, 10 * zoom+ 1.8f * zoom, paint);
		}else{
			canvas.drawText(centerText, 9.2f * zoom, 10 * zoom + 1.8f * zoom,	textPainter);
			canvas.drawText("分", 13.0f * zoom, 10 * zoom + 1.8f *zoom, paint);
		}

		// textPainter is resized only after the centre number is drawn, so these steps must stay
		// in this order.
		textPainter.setTextSize(topTextSize * zoom);
		//画顶部字
		if(!topText.equals("")){
			// Both branches place the hours number at 7.7*zoom; only 小时 moves, to 12*zoom for two
			// characters and to 11*zoom otherwise.
			if(topText.length()==2){
				canvas.drawText(topText, 7.7f * zoom, 10 * zoom-4.5f*zoom,	textPainter);
				canvas.drawText("小时", 12f* zoom, 10 * zoom- 4.5f * zoom, paint);
			}else{
				canvas.drawText(topText, 7.7f * zoom, 10 * zoom-4.5f*zoom,	textPainter);
				canvas.drawText("小时", 11f * zoom, 10 * zoom- 4.5f * zoom, paint);
			}
		}
		canvas.restore();
	}
	
	public void setMaxNum(float maxNum){
		this.maxNum = maxNum;
	}

	public void setNum(float numSize) {
		this.num = numSize;
		invalidate();
	}
	
	public void setData(float numSize,String centerText,String topText,String bottomText){
		// A running animation is stopped first, so only one thread moves the arc.
		if (thread != null) {
			thread.interrupt();
			try {
				// Waiting for the old worker to finish keeps it from writing oldNum once the new
				// step sizes are set.
				thread.join();
			} catch (InterruptedException e) {
			}
		}
		this.num = numSize;
		// Same easing as MyProgressRoundView. Moving from 0 to 7200 gives an acceleration of 57600
		// and a first step of 143.28, with each later step 1.44 smaller, for a total of 7200 over
		// 100 steps.
		acceleration = 2 * (num - oldNum) * 4;
		velocity = (float) timeStep * (acceleration / 2);
		elapsed = 0;
		startThread();
		thread = new Thread(this);
		thread.start();
		// The texts are stored after the worker starts; the invalidate below and the worker's
		// redraws pick them up.
		this.topText = topText;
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
	
	public void setTopTextSize(int size){
		this.topTextSize = size;
		invalidate();
	}

	public void run() {
		try {
			while (isStar) {
				this.oldNum += velocity - ((acceleration * timeStep * timeStep)/ 2.0);
				Thread.sleep(time);
				postInvalidate();
				elapsed += time;
				// elapsed reaches exactly 500 on the 100th pass, since it grows by 5 each time.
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
