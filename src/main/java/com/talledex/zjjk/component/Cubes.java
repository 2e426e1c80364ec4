/*
 * Draws three isometric bars with value labels over a stepped background scale. init stores the
 * three values and names and lets setLevelAndMax derive the scale maximum and level labels. It
 * then sizes every geometry field from the screen width and converts each value into a bar height.
 * onDraw draws six background lines, translating the canvas down one interval before each of the
 * last five. It then draws the three bars, translating right between them, so every drawing uses
 * coordinates relative to the accumulated translation. The layout fields are static, so calling
 * init on one instance changes the geometry of every instance.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talledex.zjjk.utils.AppUtil;

import java.math.BigDecimal;

public class Cubes extends View{
	/*全局配置参数*/
	public static int bgLineInterval = 30;//背景线之间的间隔
	/**
	 * These initial values are evaluated once, when the class loads. init reassigns width and
	 * every field derived from it, so the defaults apply only until the first init.
	 */
	public static int width = 60;//长方体方块宽度
	public static int triangleSideLength = width;// 局方块三角形部分的边长
	public static int bgLineLength_short = width / 4;//背景横线短线的长度
	public static int bgSlash_OffsetX = width;//背景的斜线两边的横坐标之差
	public static int bgSlash_OffsetY = width;//背景的斜线两边的纵坐标之差
	public static int bgLineLength_long = 280;
	public static int bgLineStartX = 50;//背景线：横坐标起始位置
	public static int bgLineStartY = 50;//背景线：纵坐标起始位置
	public static int numberInterval_left = 10;//刻度标尺两边数字左右的边距
	public static int cubesInterval = width * 2;// 相隔立方体之间的间隙宽度
	
	public static String[] cubeColors_left = new String[]{"#ffc45c","#ffd893","#edb24c"};
	public static String[] cubeColors_center = new String[]{"#6ec6dc","#8fddf1","#51afc8"};
	public static String[] cubeColors_right = new String[]{"#87a32a","#a5c244","#79921d"};

	private String color;
	/**
	 * Scale maximum as a double, used as the divisor for bar heights. setLevelAndMax raises max to
	 * at least 500 before setting it, so it is never zero there.
	 */
	double dMax;
	/**
	 * Labels for the five lines drawn below the top one. setLevelAndMax rewrites the first four
	 * and leaves the last as "0".
	 */
	String[] levels = new String[]{"2400","1800","1200","600","0"};//刻度标尺上的数字
	
	int max = 0;//刻度标尺上最大值
	/**
	 * Toggled between 1 and 2 by switchBgLineColorAndWidth together with color, which gives
	 * alternating stripes.
	 */
	private int lineWidth = 1;//背景线线宽，每画一条线后切换色/宽
	private int[] cubeValues = new int[]{2600, 2900, 3600};//长方体上显示的值
	private String[] cubeNames = new String[]{"建议低限", "实际摄入", "建议高限"};//默认长方体上显示的文字
	private int cubeHeight_left = 100;//左立方体的高度（默认值）
	private int cubeHeight_center = 120;//中立方体的高度（默认值）
	private int cubeHeight_right = 130;//右立方体的高度（默认值）

	public Cubes(Context context) {
		super(context);
	}

	public Cubes(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Cubes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 函数一：绘制最核心的机制，调用全局/变量参数绘制最基本的图像
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// color and lineWidth are reset on each draw so the stripes start from the same shade and
		// width.
		color = "#e4dfd4";
		lineWidth = 1;
		// The first line is labelled with the scale maximum. The loop's five lines use levels,
		// ending with "0".
		drawBgLine(canvas,String.valueOf(max));//调用：绘制背景线
		for(int i = 0;i < 5;i++){//由于背景横线条数是固定的，所以for循环5次
			canvas.translate(0, bgLineInterval);//移动画布，根据bgLineInterval的值向下移动相应距离
			switchBgLineColorAndWidth();//背景线色宽的切换（默认为第一行背景横线：色值#e4dfd4、线宽1）
			drawBgLine(canvas,levels[i]);//绘制背景线
		}
		
		//绘制长方体方块1
		drawCube(canvas,cubeColors_left,cubeHeight_left,String.valueOf(cubeValues[0]),cubeNames[0]);
		// Translations accumulate, so the second and third bars are drawn by the same code shifted
		// one and two intervals right, still below the five downward shifts.
		canvas.translate(cubesInterval, 0);//移动画布，向右移动cubesInterval距离
		
		//绘制长方体方块2
		drawCube(canvas,cubeColors_center,cubeHeight_center,String.valueOf(cubeValues[1]),cubeNames[1]);
		canvas.translate(cubesInterval, 0);
		
		//绘制长方体方块3
		drawCube(canvas,cubeColors_right,cubeHeight_right,String.valueOf(cubeValues[2]),cubeNames[2]);
	}
	
	/**
	 * 函数二：调用函数一的参数、实现刻度标尺背景线的绘制
	 */
	private void drawBgLine(Canvas canvas,String level){
		// 横刻度线（默认第一行）
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(Color.parseColor(color));
		// Each background line is a short run, a 45-degree rise of bgSlash_OffsetX, and a long
		// run. This gives the floor-and-back-wall outline the bars stand on.
		canvas.drawLine(bgLineStartX,bgLineStartY,bgLineStartX + bgLineLength_short,bgLineStartY, paint);// 横线
		canvas.drawLine(bgLineStartX + bgLineLength_short,bgLineStartY,bgLineStartX + bgLineLength_short + bgSlash_OffsetX,bgLineStartY - bgSlash_OffsetY, paint);// 斜线（左下角-->右上角）
		canvas.drawLine(bgLineStartX + bgLineLength_short + bgSlash_OffsetX,bgLineStartY - bgSlash_OffsetY,bgLineStartX + bgLineLength_short + bgSlash_OffsetX+ bgLineLength_long,bgLineStartY - bgSlash_OffsetY, paint);// 横线
		float value = paint.measureText(level);//测量字段的长度
		paint.setColor(Color.parseColor("#37B5EE"));//设置文字颜色
		paint.setTextSize(16);//设置文字大小
		// The label is placed left of the start point, its measured width plus numberInterval_left
		// away, so every label ends at the same x.
		canvas.drawText(level,bgLineStartX - getIntegerFromFloat(value)-numberInterval_left,bgLineStartY+5, paint);// 刻度
	}
	
	/**
	 * 函数三：调用函数一的参数、实现长方体方块的绘制
	 */
	private void drawCube(Canvas canvas,String[] colors,int height,String value,String text){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor(colors[0]));
		//柱体（长方体前平面）
		canvas.drawRect(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX, bgLineStartY - bgSlash_OffsetY+ triangleSideLength,bgLineStartX + bgLineLength_short+ bgSlash_OffsetX + width,bgLineStartY - bgSlash_OffsetY - height, paint);
		paint.setColor(Color.parseColor(colors[1]));
		//柱体（长方体上平面）
		Path mPath = new Path();
		mPath.moveTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX,bgLineStartY - bgSlash_OffsetY - height);
		mPath.lineTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX + width,bgLineStartY - bgSlash_OffsetY - height);
		mPath.lineTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX + width + triangleSideLength,bgLineStartY - bgSlash_OffsetY - height - triangleSideLength);
		mPath.lineTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX + width + triangleSideLength - width,bgLineStartY - bgSlash_OffsetY - height - triangleSideLength);
		mPath.lineTo(bgLineStartX + bgLineLength_short + bgSlash_OffsetX,bgLineStartY - bgSlash_OffsetY - height);
		canvas.drawPath(mPath, paint);
		Path p = new Path();
		p.moveTo(bgLineStartX + bgLineLength_short + bgSlash_OffsetX, bgLineStartY - bgSlash_OffsetY - height);
		p.lineTo(bgLineStartX + bgLineLength_short + bgSlash_OffsetX + width, bgLineStartY - bgSlash_OffsetY - height);
		Paint t = new Paint();
		t.setColor(Color.WHITE);
		t.setTextAlign(Paint.Align.CENTER);
		t.setAntiAlias(true);
		t.setTextSize(15);
		// The value is drawn along the front face's top edge, centred on the path and raised 10
		// pixels.
		canvas.drawTextOnPath(value, p, 10, -10, t);
		t.setColor(Color.parseColor("#37B5EE"));//设置文字颜色
		
		if(AppUtil.getScreenHeight(this)<=480){
			t.setTextSize(16);//设置文字大小
		}else{
			t.setTextSize(23);//设置文字大小
		}

		int tLength = getIntegerFromFloat(t.measureText(text));
		Path p1 = new Path();
		// The name starts 10 pixels left of the front face and 25 pixels below its bottom, over a
		// path as long as the measured text.
		p1.moveTo(bgLineStartX + bgLineLength_short + bgSlash_OffsetX - 10, bgLineStartY - bgSlash_OffsetY + triangleSideLength +25);
		p1.lineTo(bgLineStartX + bgLineLength_short + bgSlash_OffsetX + - 10 + tLength,bgLineStartY - bgSlash_OffsetY + triangleSideLength +25);
		canvas.drawTextOnPath(text, p1, 0, 0, t);
		paint.setColor(Color.parseColor(colors[2]));
		//柱体（长方体右平面）
		Path mPath1 = new Path();
		// Right face: from the front's top-right corner up to the top face's far corner, down to
		// the slash-top level, and back to the front's bottom-right corner.
		mPath1.moveTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX + width,bgLineStartY - bgSlash_OffsetY - height);
		mPath1.lineTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX+ width + triangleSideLength,bgLineStartY - bgSlash_OffsetY - height - triangleSideLength);
		mPath1.lineTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX+ width + triangleSideLength,bgLineStartY - bgSlash_OffsetY);
		mPath1.lineTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX + width,bgLineStartY - bgSlash_OffsetY + triangleSideLength);
		mPath1.lineTo(bgLineStartX + bgLineLength_short+ bgSlash_OffsetX + width,bgLineStartY - bgSlash_OffsetY - height);
		canvas.drawPath(mPath1, paint);
	}

	/**
	 * 四舍五入取整
	 */
	public static int getIntegerFromFloat(double f){
		// new BigDecimal(double) keeps the exact binary value before HALF_UP rounding: 2.5 gives
		// 3, -2.5 gives -3 and 146.25 gives 146.
		return new BigDecimal(f).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();   
	}
	
	/**
	 * 设置长方体的值、文字，并按屏幕宽度计算各尺寸
	 */
	public void init(int value1,int value2,int value3,String[] dataArr) {
		cubeValues[0] = value1;
		cubeValues[1] = value2;
		cubeValues[2] = value3;
		// This must run before the height calculation below, which divides by the dMax it sets.
		setLevelAndMax();
		
		if(dataArr!=null && dataArr.length>=3){
			cubeNames[0] = dataArr[0];
			cubeNames[1] = dataArr[1];
			cubeNames[2] = dataArr[2];
		}
		
		int screen_width = AppUtil.getScreenWidth(this);
		
		// Example: a 720-pixel screen gives width 90, bgLineStartY 110, long run 630, short run
		// 22, cubesInterval 180, slash offset 60, and triangle side and line interval 45.
		width = getIntegerFromFloat(screen_width / 8.0);// 长方块方块前平面的宽度
		if(screen_width<480){
			bgLineStartY = width-20;//高
			bgLineStartX = 40;//宽
		}else if(screen_width>480){
			bgLineStartY = width+20;
		}else{
			bgLineStartY = width-10;//高
		}
		
		bgLineLength_long = width * 7; // 边线：横坐标长
		bgLineLength_short = width / 4;// 边线：横坐标短
		cubesInterval = width * 2;// 柱体间隔宽度
		
		bgSlash_OffsetX = getIntegerFromFloat(width*2/3.0);// 边线斜线：按45°
		bgSlash_OffsetY = bgSlash_OffsetX;// 边线斜线：按45°
		
		triangleSideLength = getIntegerFromFloat(width/2.0);// 方块：三角区局部边长
		// Tying the line interval to the triangle side makes the five background steps use the
		// same distance as the bar's base offset.
		bgLineInterval = triangleSideLength;//背景线之间的间隔
		
		//计算立方体的高度
		cubeHeight_left = getIntegerFromFloat((bgLineInterval * 5 * value1)/dMax) - bgLineInterval;
		cubeHeight_center = getIntegerFromFloat((bgLineInterval * 5 * value2)/dMax) - bgLineInterval;
		cubeHeight_right = getIntegerFromFloat((bgLineInterval * 5 * value3)/dMax) - bgLineInterval;
	}

	/**
	 * 函数四：计算刻度标尺的最大值（取整到500）及各级刻度
	 */
	private void setLevelAndMax() {
		max=cubeValues[0];
		if(max<cubeValues[1]){
			max = cubeValues[1];
		}
		if(max<cubeValues[2]){
			max=cubeValues[2];
		}
		
		// Rounds up to a multiple of 500: 3600 leaves 100 and becomes 4000. An exact multiple
		// stays as it is, and an all-zero input becomes 500.
		int extra = max%500;
		if(extra>0){
			max = max+500-extra;
		}
		if(max==0){
			max=500;
		}
		dMax = Double.parseDouble(String.valueOf(max));
		// Each level drops by max/5 using integer division: 4000 gives 3200, 2400, 1600 and 800,
		// and the fifth label keeps its initial "0".
		int first = max/5;
		int temp = max;
		for(int i=0;i<levels.length-1;i++){
			temp -= first;
			levels[i]=String.valueOf(temp);
		}
	}

	/**
	 * 函数五：背景线色宽的切换
	 */
	private void switchBgLineColorAndWidth() {
		// Flips both color and width on each call. onDraw resets them first, so every frame starts
		// with the same stripe pattern.
		if(color.equals("#e4dfd4")){
			color = "#e8e0d3";
		}else{
			color = "#e4dfd4";
		}
		
		if(lineWidth ==1){
			lineWidth = 2;
		}else{
			lineWidth = 1;
		}
	}
}
