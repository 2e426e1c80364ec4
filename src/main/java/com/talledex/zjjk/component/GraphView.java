/*
 * Draws a time series as a red line over a tick-marked strip, with a band whose bounds come from
 * the weight. init parses the comma-separated data, time labels and weight, sets the drawn length
 * and picks layout sizes from the screen height. onDraw then paints the background strip and the
 * band, draws ticks every padding pixels and draws the line segment by segment. onDraw reads
 * timeArr and sportDataArr, which only init fills, so init must run first.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talledex.zjjk.utils.AppUtil;

public class GraphView extends View {
	private int line_width=2;//实线-线宽
	private int short_point_time=8;//短刻度
	private int long_point_time=12;//长刻度
	private int star_y;
	private int height;
	private double weight;
	private int[] sportDataArr;
	private String[] timeArr;
	private int line_length;
	private int text_size;
	private final String eff_text ="有效运动区间";
	private int padding_eff = 30;
	/**
	 * Horizontal step in pixels between ticks and between data points. It is static, so every
	 * instance shares it.
	 */
	public static int padding=10;
	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public GraphView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GraphView(Context context) {
		super(context);
	}
	

	//初始化数据
	public void init(String sportData,String time,String weight) {
		setLongClickable(true);
		// Null or empty data falls back to a zero series with matching time labels. A null time
		// with non-empty data is not replaced.
		if(sportData == null || sportData.equals("")){
			sportData = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,";
			time = "06:00,06:02,06:04,06:06,06:08,06:10,06:12,06:14,06:16,06:18,06:20,06:22,06:24,06:26,06:28,06:30,06:32,06:34,06:36,06:38,06:40,06:42,06:44,06:46,06:48,06:50,06:52,06:54,06:56,06:58,07:00,07:02,07:04,07:06,07:08,07:10,07:12,07:14,07:16,07:18,07:20,07:22,07:24,07:26,07:28,07:30,07:32,07:34,07:36,07:38,07:40,07:42,07:44,07:46,07:48,07:50,07:52,07:54,07:56,07:58,08:00,08:02,08:04,08:06,08:08,08:10,08:12,08:14,08:16,08:18,08:20,08:22,08:24,08:26,08:28,08:30,08:32,08:34,08:36,08:38,08:60,08:42,08:44,08:46,08:48,08:50,08:52,08:54,08:56,08:58,09:00,09:02,09:04,09:06,09:08,";
		}
		String[] sportDataStrArr = sportData.split(",");
		int len = sportDataStrArr.length;
		sportDataArr = new int[len];
		for(int i=0;i<len;i++){
			// Every entry must parse as an int. split drops the trailing empty field after a final
			// comma.
			sportDataArr[i] = Integer.parseInt(sportDataStrArr[i].trim());
		}
		timeArr = time.split(",");
		// Width of the strip: one padding per label plus one, but at least 81 paddings, so short
		// series still fill the same width.
		line_length = (timeArr.length+1)*padding;
		if(timeArr.length<80){
			line_length = (80+1)*padding;
		}
		this.weight=Double.parseDouble(weight);
		int screen_height =  AppUtil.getScreenHeight(this);
		if(screen_height<=480){
			star_y = 90;
			height = 115;
			text_size=16;
			padding_eff = 15;
		}
		// Screen height selects the strip's top (star_y), bottom (height) and text size. Heights
		// up to 480 match only the block above.
		if(screen_height>480&&screen_height<=800){
			star_y =190;
			height = 220;
			text_size = 18;
		}else if(screen_height>800&&screen_height<=860){
			star_y =250;
			height = 280;
			text_size = 18;
		}
		else if(screen_height>860&&screen_height<960){
			star_y =260;
			height = 290;
			text_size = 18;
		}else if(screen_height==960){
			star_y = 170;
			height = 200;
			text_size = 18;
		}else if(screen_height>960){
			star_y = 490;
			height = 520;
			text_size = 30;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor("#ADE1F9"));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#62BEEF"));
		canvas.drawRect(0, star_y, line_length, height, paint);
		paint.setColor(Color.parseColor("#499DC9"));
		canvas.drawRect(0, height, line_length, height+5, paint);
		paint.setColor(Color.parseColor("#E4B37B"));
		float y_colunm1=5f;
		float y_colunm2=5f;
		// The divisor grows with weight: 60 or less gives 4, above 60 and below 120 keeps 5, 120
		// to below 200 gives 8, and 200 or more gives 12.
		if(weight<=60){
		    y_colunm2=4f;
		}if(weight>=120&&weight<200){
			y_colunm2=8f;
		}if(weight>=200){
			y_colunm2=12f;
		}
		// The band uses the same pixels per unit as the line, star_y/(5*y_colunm2), so it marks
		// data values from weight/10 to weight/5. With star_y 190 and weight 70, a unit is 7.6
		// pixels and the band runs from 83.6 to 136.8.
		float ubound =(float) (star_y-star_y/y_colunm1/y_colunm2*(weight/5));//上限
		float lbound =(float) (star_y-star_y/y_colunm1/y_colunm2*(weight/10));//下限
		canvas.drawRect(0, ubound, line_length, lbound, paint);
		
		Paint pText = new Paint();
		pText.setAntiAlias(true);
		pText.setColor(Color.WHITE);
		pText.setTextSize(text_size);
		canvas.drawText(eff_text, 50, ubound+padding_eff, pText);
		int len = timeArr.length;
		if(len<80)
			len = 80;
		int p=padding;//起始位置
		for(int i=1;i<len+1;i++){
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(line_width);//实线宽度
			// Every fifth tick is long, and these line up with the time labels drawn below them.
			if(i%5>0)
				canvas.drawLine(p, star_y+2, p, star_y+short_point_time, paint);
			else
				canvas.drawLine(p, star_y+2, p, star_y+long_point_time, paint);
			p=p+padding;
		}
		
		len = timeArr.length;
		float colunm = y_colunm1*y_colunm2;
		// Pixels per data unit; a value of zero sits on star_y.
		float evg_h = star_y/colunm;//(星星高度/列数)
		int p1=padding;//起始位置
		for(int i=1;i<len+1;i++){
			paint.setColor(Color.RED);
			float star0 =star_y-sportDataArr[i-1]*evg_h;
			if(i==0)
				star0 = star_y;
			int last_index =i;
			// The last segment repeats the final value, so it is drawn flat. sportDataArr needs at
			// least as many entries as timeArr.
			if(i==len)
				last_index = i-1;
			float star1 = star_y-sportDataArr[last_index]*evg_h;
			canvas.drawLine(p1, star0, p1+padding, star1,paint);
			// Every fifth point gets its time label centred under it, at x = i*padding, the same x
			// as the long tick.
			if(i%5==0){
				//1.设置画笔颜色
				//2.设置对齐方式（居中对齐）
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				//1.绘制的是什么（文字）
				//2.绘制的x坐标
				//3.绘制的y坐标
				//4.画笔
				canvas.drawText(timeArr[i-1], p1, star_y+long_point_time+10, paint);
			}
			p1=p1+padding;
		}
	}

}
