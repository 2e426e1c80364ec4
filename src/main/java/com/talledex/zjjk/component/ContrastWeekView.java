/*
 * Draws a seven-day line chart. init parses a slash-separated week string into per-day values,
 * x-axis labels and targets, picks a baseline y and a scale from the screen size, then asks for a
 * redraw. onDraw turns the values into nine points (left edge, seven days, right edge) held in
 * path_x and path_y. It fills the area under them, overlays an orange target line, and reuses the
 * same points for tick marks, labels, value text and a star icon per day. The first loop fills the
 * shared point arrays, so it must run before the path and the markers are drawn.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talledex.zjjk.R;
import com.talledex.zjjk.utils.AppUtil;

/**
 * 周统计图
 */
public class ContrastWeekView extends View {
	/**
	 * Daily values, capped at maxStars in init; plotted heights and the halved labels are both
	 * computed from them.
	 */
	private float[] stars = new float[7];
	private String[] datas = {"","","","","","",""};
	private int[] targetStar = new int[7];
	private int lin_width=2;
	/**
	 * Baseline in pixels: values are drawn upward from it, and the bottom strip and day labels sit
	 * below it.
	 */
	private int y=240;
	private int maxStars=24;
	private int scale_width=4;
	private int scale_height=25;
	private int text_size=18;
	private int migration_x=5;
	private int rect_migration=5;
	private int bottom_rect_height=60;
	/**
	 * Nine x positions: index 0 is the left edge, 1 to 7 are the days and 8 is the view width.
	 * path_y holds the matching heights.
	 */
	private int[] path_x=new int[9];
    private int[] path_y=new int[9];
	private int weight_width;//屏幕宽度
    private int weight_height;//屏幕高度

	public ContrastWeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ContrastWeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ContrastWeekView(Context context) {
		super(context);
	}

	public void init(String weekData){
		weight_width = AppUtil.getScreenWidth(this);
		weight_height = AppUtil.getScreenHeight(this);
		// The height checks below run after this width check, so on a screen 320 to 479 pixels
		// wide the height can still override y=100.
		if(weight_width<480&&weight_width>=320){
			y=100;
			text_size=15;
			scale_width=2;
			scale_height=20;
			rect_migration=4;
			maxStars=20;
		}
		if(weight_height<=800&&weight_height>=600)
			y=210;
		if(weight_height>900&&weight_height<=960)
			y=190;
		if(weight_height>960)
			y=300;
		if(weekData!=null){
			// Each item is "value,label,target". The arrays hold seven entries, so the string may
			// have at most seven items, each with all three fields and a numeric value and target.
			String[] strArr = weekData.split("/");
			if(strArr!=null){
				for(int i=0,len=strArr.length;i<len;i++){
					String[] strItemArr = strArr[i].split(",");
					// Values above maxStars are clamped: 30 with maxStars 24 stores 24, which
					// keeps every point inside the y-60 plot height.
					if(maxStars<Float.parseFloat(strItemArr[0])){
						stars[i]=maxStars;
					}else{
						stars[i]=Float.parseFloat(strItemArr[0]);
					}
					datas[i]=strItemArr[1];
					targetStar[i] = Integer.parseInt(strItemArr[2]);
				}
			}
		}
		postInvalidate();
	}
  

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lin_width);
		paint.setColor(Color.parseColor("#3590BD"));
		Paint mpaint = new Paint();
		mpaint.setAntiAlias(true);
		mpaint.setStrokeWidth(lin_width*2);
		mpaint.setColor(Color.parseColor("#fc9e46"));
		// Splits the width into eight columns: with 720 pixels avg is 90, and the days sit at 90
		// to 630.
		int avg=weight_width/8;
		// Integer pixels per unit: with y=240 and maxStars 24 this is 180/24=7, so a value of 10
		// is plotted at 240-70=170.
		int star_height=(y-60)/maxStars;
		int star_y=50;
		//遍历绘制点
		path_x[0]=0;
		path_x[8]=weight_width;
		for(int i=0;i<7;i++){
			 path_x[i+1]=(i+1)*avg;
			 if(i!=0){
				 // The cast applies before the multiply, so a fractional value is truncated first.
				 // star_y then holds the previous day's height, which becomes the start of the
				 // segment.
				 star_y=(int) stars[i-1]*star_height;
			 }
			 if(i==0){
				 star_y=(int) stars[i]*star_height;
				 canvas.drawLine(0, y-star_y, (i+1)*avg,y- stars[i]*star_height, paint);
				 // The left-edge point takes the first day's height, so the line and the fill
				 // begin flat.
				 path_y[0]=y-star_y;
				 path_y[i+1]=y-(int) stars[i]*star_height;
			 }
			 if(i==6){
				 canvas.drawLine((i+2)*avg, y-star_y, (i+3)*avg,y- stars[i]*star_height, paint);
				 canvas.drawLine((i+1)*avg, y-stars[i]*star_height, (i+2)*avg,y- star_y, paint);
				 path_y[i+1]=y-(int) stars[i]*star_height;
				 // The right-edge point reuses star_y, which at this step holds the sixth day's
				 // height.
				 path_y[8]=y-star_y;
			 }
			 if(i>0&&i<7){
				 canvas.drawLine(avg*i, y-star_y, (i+1)*avg, y- stars[i]*star_height, paint);
				 path_y[i+1]=y-(int) stars[i]*star_height;
			 }
		}
		//path
		canvas.drawLine(0, y, weight_width,y, paint);//下横线-x
		paint.setColor(Color.parseColor("#62BEEF"));
		canvas.drawRect(0,y, weight_width, y+bottom_rect_height, paint);
		// The polyline runs through all nine points, then down to the baseline and back along it,
		// so the fill covers the area under the curve.
		Path path = new Path();
		path.moveTo(path_x[0], path_y[0]);
		path.lineTo(path_x[1], path_y[1]);
		path.lineTo(path_x[2], path_y[2]);
		path.lineTo(path_x[3], path_y[3]);
		path.lineTo(path_x[4], path_y[4]);
		path.lineTo(path_x[5], path_y[5]);
		path.lineTo(path_x[6], path_y[6]);
		path.lineTo(path_x[7], path_y[7]);
		path.lineTo(path_x[8], path_y[8]);
		path.lineTo(weight_width, y);
		path.lineTo(0, y);
		path.lineTo(path_x[0], path_y[0]);
		paint.setColor(Color.parseColor("#B6E5FF"));
		path.close();//封闭
		canvas.drawPath(path, paint);
		
		//目标
		for(int i=0;i<7;i++){
			 if(i!=0){
				 star_y=(int) stars[i-1]*star_height;
			 }
			 if(i==0){
				 star_y=(int) stars[i]*star_height;
				 canvas.drawLine(0, y-targetStar[i]*star_height, (i+1)*avg,y-targetStar[i]*star_height, mpaint);
			 }
			 if(i==6){
				 canvas.drawLine((i+1)*avg,y- targetStar[i]*star_height, (i+2)*avg,y- targetStar[i]*star_height, mpaint);
			 }
			 if(i>0&&i<7){
				 // Each segment joins the previous day's target to the current one, drawn with the
				 // thicker orange paint.
				 canvas.drawLine(avg*i, y-targetStar[i-1]*star_height, (i+1)*avg,y- targetStar[i]*star_height, mpaint);
			 }
		}
		
		//遍历path
		for(int i=1;i<8;i++){
			//刻度
			 paint.setColor(Color.WHITE);
			 paint.setStyle(Paint.Style.FILL);
			 paint.setTextSize(text_size);
			 //底部刻度小矩形
			 canvas.drawRect(path_x[i]-scale_width/2, y+scale_width/2, path_x[i]+scale_width/2, y+scale_height-5, paint);
			 //底部刻度详细
			 canvas.drawText(datas[i-1], path_x[i]-text_size-migration_x, y+scale_height+scale_width*4, paint);
			 
			 
			 //刻度点
			 paint.setColor(Color.parseColor("#3590BD"));
			 paint.setStyle(Paint.Style.STROKE);
			 canvas.drawRect(path_x[i]-rect_migration, path_y[i]-rect_migration, path_x[i]+rect_migration, path_y[i]+rect_migration, paint);
			 //刻度数据
			 paint.setStyle(Paint.Style.FILL);
			 float number=stars[i-1];
			 String num ="";
			 // Labels show half the value: 8 prints "4"; 7 gives 7%2=1, so "3.5" is printed,
			 // shifted further left for the longer text.
			 if(number%2==0){
				 num = ((int)number/2)+"";
				 canvas.drawText(num, path_x[i]-scale_width*4, path_y[i]-scale_width*5, paint);
			 }else{
				 num = (number/2)+"";
				 canvas.drawText(num, path_x[i]-scale_width*8, path_y[i]-scale_width*5, paint);
			 }
			 
			 //绘制星
			 Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star11);
			 // The star icon sits to the right of the point, between 4 and 8 times rect_migration
			 // above it.
			 Rect dst = new Rect(path_x[i], path_y[i]-rect_migration*8, path_x[i]+rect_migration*4, path_y[i]-rect_migration*4);
			 canvas.drawBitmap(bitmap, null, dst, paint);
		}
		//运动目标
		paint.setStyle(Paint.Style.FILL);
		// Legend: the text keeps the blue fill colour left over from the loop, then an orange
		// sample line is drawn to its left.
		canvas.drawText("运动目标", 60, 20, paint);
		paint.setColor(Color.parseColor("#fc9e46"));
		canvas.drawLine(0, 15, 55, 15, paint);
	}

}
