/*
 * Draws a percentage as a grey ring, a blue arc that sweeps clockwise from the top by the matching
 * share of 360 degrees, and the number with a percent sign. The percent is fixed when the view is
 * built, and every size and position is a hard-coded pixel value chosen from the screen width.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.talledex.zjjk.utils.AppUtil;

public class CircleView extends View {
	/**
	 * Center and radius as used by the widest buckets; the two narrow buckets subtract offsets
	 * from these.
	 */
	private int innerCircleX = 41;// 圆心的x坐标
	private int innerCircleY = 60;// 圆心的y坐标
	private int innerCircleRadius = 35;// 圆的半径
	private int percent;

	public CircleView(Context context, int percent) {
		super(context);
		this.percent = percent;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#CBCBCB"));
		paint.setStyle(Paint.Style.STROKE);

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);

		mPaint.getFontMetrics();
		// 画弧的Paint
		Paint arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setColor(Color.parseColor("#2FAEFF"));
		arcPaint.setStyle(Paint.Style.STROKE);
		
		//适配屏幕
		int h = AppUtil.getScreenHeight(this);
		int w = AppUtil.getScreenWidth(this);
		Log.e("!!!高宽！！",h+"=="+w);
		// Width buckets: up to 240, 241–320, 321–480, then 481–640 and wider, where the last two
		// use the same geometry.
		if(w<=240){   //小机器
		
			paint.setStrokeWidth(3);// 线宽度
			canvas.drawCircle(innerCircleX - 20, innerCircleY - 22,
					innerCircleRadius - 18, paint);
			mPaint.setTextSize(12);
			// The text x shifts left as the number gets wider: one digit, then two digits, then
			// 100 furthest left.
			if (percent < 10) {
				canvas.drawText(percent + "%", 12, innerCircleY - 15, mPaint);
			} else if (percent == 100) {
				canvas.drawText(percent + "%", 6, innerCircleY - 15, mPaint);
			} else {
				canvas.drawText(percent + "%", 10, innerCircleY - 15, mPaint);
			}
			// At 0 percent only the grey ring and the text are drawn.
			if (percent != 0) {
				arcPaint.setStrokeWidth(3);
				// The math is done in ints before the float store: 33 gives 11880/100 = 118
				// degrees, with the fraction lost.
				float possess = percent * 360 / 100;
				// Ring center here is (21, 38) with radius 17; the oval 5..39 by 20..55 roughly
				// matches it so the arc lies on the ring.
				RectF oval = new RectF(5, 20, 39, 55);
				// 270 degrees is the top of the oval; a positive sweep runs clockwise.
				canvas.drawArc(oval, 270, possess, false, arcPaint);
			}
		}else if(w>240&&w<=320){
			// 环形的宽度
			paint.setStrokeWidth(5);
			// 画灰色的环形
			canvas.drawCircle(innerCircleX - 15, innerCircleY - 14,
					innerCircleRadius - 14, paint);

			mPaint.setTextSize(15);
			// 画字
			if (percent < 10) {
				canvas.drawText(percent + "%", 20, innerCircleY - 8, mPaint);
			} else if (percent == 100) {
				canvas.drawText(percent + "%", 10, innerCircleY - 8, mPaint);
			} else {
				canvas.drawText(percent + "%", 15, innerCircleY - 8, mPaint);
			}
			// 画蓝色的弧
			if (percent != 0) {
				arcPaint.setStrokeWidth(5);
				float possess = percent * 360 / 100;

				// Matches the ring at (26, 46) with radius 21 drawn above.
				RectF oval = new RectF(5, 25, 47, 68);
				canvas.drawArc(oval, 270, possess, false, arcPaint);
			}
		}else if(w>320&&w<=480){
			// 环形的宽度
			paint.setStrokeWidth(10);
			// 画灰色的环形
			canvas.drawCircle(innerCircleX, innerCircleY, innerCircleRadius,
					paint);

			mPaint.setTextSize(25);
			// 画字
			if (percent < 10) {
				canvas.drawText(percent + "%", 25, innerCircleY + 10, mPaint);
			} else if (percent == 100) {
				canvas.drawText(percent + "%", 10, innerCircleY + 10, mPaint);
			} else {
				canvas.drawText(percent + "%", 20, innerCircleY + 10, mPaint);
			}

			// 画蓝色的弧
			if (percent != 0) {
				arcPaint.setStrokeWidth(10);
				float possess = percent * 360 / 100;

				// Oval centered near (41, 60), matching the full-size ring of radius 35.
				RectF oval = new RectF(7, 25, 75, 95);
				canvas.drawArc(oval, 270, possess, false, arcPaint);
			}
		} else if(w>480&&w<=640){
			// 环形的宽度
			paint.setStrokeWidth(10);
			// 画灰色的环形
			canvas.drawCircle(innerCircleX, innerCircleY, innerCircleRadius,
					paint);

			mPaint.setTextSize(25);
			// 画字
			if (percent < 10) {
				canvas.drawText(percent + "%", 25, innerCircleY + 10, mPaint);
			} else if (percent == 100) {
				canvas.drawText(percent + "%", 10, innerCircleY + 10, mPaint);
			} else {
				canvas.drawText(percent + "%", 20, innerCircleY + 10, mPaint);
			}

			// 画蓝色的弧
			if (percent != 0) {
				arcPaint.setStrokeWidth(10);
				float possess = percent * 360 / 100;

				RectF oval = new RectF(7, 25, 75, 95);
				canvas.drawArc(oval, 270, possess, false, arcPaint);
			}
		}else{
			// 环形的宽度
			paint.setStrokeWidth(10);
			// 画灰色的环形
			canvas.drawCircle(innerCircleX, innerCircleY, innerCircleRadius,
					paint);

			mPaint.setTextSize(25);
			// 画字
			if (percent < 10) {
				canvas.drawText(percent + "%", 25, innerCircleY + 10, mPaint);
			} else if (percent == 100) {
				canvas.drawText(percent + "%", 10, innerCircleY + 10, mPaint);
			} else {
				canvas.drawText(percent + "%", 20, innerCircleY + 10, mPaint);
			}
			// 画蓝色的弧
			if (percent != 0) {
				arcPaint.setStrokeWidth(10);
				float possess = percent * 360 / 100;

				RectF oval = new RectF(7, 25, 75, 95);
				canvas.drawArc(oval, 270, possess, false, arcPaint);
			}
		}
	}
}
