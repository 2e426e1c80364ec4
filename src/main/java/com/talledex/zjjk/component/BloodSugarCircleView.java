/*
 * Draws a ring made of three consecutive arcs, normal, high and low, with their sweep angles set
 * by init, over a fixed background colour. A thin circle is drawn on the ring's inner edge. init
 * also picks the radius and stroke width from the screen height, so it must be called before the
 * view draws; until then the size fields are 0.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talledex.zjjk.utils.AppUtil;

/**
 * 功能描述 ：自定义圆环线 血糖百分比 控件
 */
public class BloodSugarCircleView extends View {
	private int circleR;   //定义圆环半径
	private int circleR_width;   //定义圆环宽度 
	private int padding_top;
	/**
	 * On an Android canvas, 270 degrees points straight up, so the arcs start at the top and run
	 * clockwise.
	 */
	private final float starArg = 270 ;   //起始角度
	/**
	 * The three default sweeps add up to 360, which fills the ring exactly. The arcs are laid end
	 * to end, so values passed to init that sum to more than 360 overlap.
	 */
	private float hightArg = 220 ;   //高值弧度
	private float normalArg = 100 ;   //正常值弧度
	private float lowerArg = 40 ;   //低值弧度
	public BloodSugarCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public BloodSugarCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BloodSugarCircleView(Context context) {
		super(context);
	}
	/**
	 * 功能描述 ：传递参数，初始化高、正常、低数据的弧度参数
	 */
	public void init(float hight,float normal,float lower) {
		this.hightArg = hight;
		this.normalArg = normal;
		this.lowerArg = lower;
		int screen_height = AppUtil.getScreenHeight(this);
		// Example: a height of 800 falls in the middle branch, giving radius 50, width 30 and
		// padding 30.
		if ( screen_height <= 480) {
			this.circleR = 35;
			this.circleR_width = 15;
			this.padding_top = circleR_width;
		} else if (screen_height < 960) {
			this.circleR = 50;
			this.circleR_width = 30;
			this.padding_top = circleR_width;
		} else {
			this.circleR = 60;
			this.circleR_width = 30;
			this.padding_top = circleR_width;
		}
	}
	protected void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor("#F5F1EC"));  //设置view背景
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(circleR_width);
		paint.setColor(Color.parseColor("#AEA69B"));  //设置画笔颜色
		//画圆
		canvas.drawCircle(circleR + padding_top, circleR + padding_top, circleR, paint);
		//绘制bar
		RectF[] outRect = {new RectF(
			    padding_top + 1, 
				padding_top + 1, 
				circleR*2 + padding_top -1 ,
				circleR*2 + padding_top -1 )
		};
		paint.setColor(Color.parseColor("#6DB7DC"));
		// With the default sweeps, normal covers 270–370, high covers 370–590 and low covers
		// 590–630, which brings the ring back to the start.
		canvas.drawArc(outRect[0], starArg ,  0 + normalArg,false, paint);
		paint.setColor(Color.parseColor("#FFD16F"));
		canvas.drawArc(outRect[0], starArg + normalArg ,  0 + hightArg,false, paint);
		paint.setColor(Color.parseColor("#E75C25"));
		canvas.drawArc(outRect[0], starArg + normalArg + hightArg ,  0 + lowerArg,false, paint);
		//画圆
		paint.setColor(Color.parseColor("#AEA69B"));
		paint.setStrokeWidth(1);
		// The radius is circleR minus half the stroke minus 1, for example 50 − 15 − 1 = 34, so
		// this circle traces the ring's inner edge.
		canvas.drawCircle(circleR + padding_top, circleR + padding_top, circleR - ( circleR_width/2 ) - 1, paint);
		// Requests another draw from inside onDraw, so the view keeps redrawing.
		postInvalidate();   //重绘
	};

}
