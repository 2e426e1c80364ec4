/*
 * Draws dated readings as a line chart with square markers, value labels, slanted date labels and
 * horizontal threshold lines, at fixed pixel sizes picked by screen height. A caller first runs
 * init (blood sugar list) or init1 (HbA1c or weight list); each copies the list into the parallel
 * date and data arrays, builds the time-range label, sets the horizontal spacing, then calls
 * setParams. setParams picks the axis heights from the screen height and turns threshold values
 * into pixel heights through avgValue. onDraw only reads these fields, and with no list given it
 * draws just the legend row.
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
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.vo.BloodSugar;
import com.talledex.zjjk.vo.WeightAndHbalc;

import java.util.List;

public class BloodSugarView extends View{
	/**
	 * Dates are sliced as characters 4–5 for the month and 6–7 for the day, so each entry needs at
	 * least eight characters.
	 */
	private String[] date;//保存的是日期
	private float[] data;//血糖值
	private int select; //0-3血糖，4,糖化血红蛋白  5,体重
	private int type;  //折线图和直方图    3直方图
	private int width;   //屏幕的宽度
	
	private float max_value=20;
	private float min_value=0;
	/**
	 * Pixels per unit of value: a reading v is drawn at y = stop_y - v*avgValue.
	 */
	private float avgValue=0;
	/**
	 * These four hold pixel heights above stop_y, not raw readings, because setParams multiplies
	 * each threshold by avgValue.
	 */
	private float nomalMin=0;
	private float nomalMax=0;
	private float abNomalMin=0;
	private float abNomalMax=0;
	
	/**
	 * Used only when select is 4, where onDraw draws all five as separate lines.
	 */
	private float nomal1;
	private float nomal2;
	private float nomal3;
	private float nomal4;
	private float nomal5;
	/**
	 * init resets this to 50; init1 instead divides the screen width by the slot count.
	 */
	public int padding=50; //每一个点的间距
	private int width_length;  //x轴长度（按照包含的点来算）
	private int stop_y;   //表示下横坐标的 y值
	private int stop_x_y;  //表示上横坐标的 y值
	private int line_weight=2;//折线图的宽度
	private int sidelength=3; //折线点方块的半边长
	private int legend_y;//时间坐标y
	private int text_size;	//字体大小
	private String time_range;	//时间
	private String unit;		//单位
	
	
	/**
	 * Cut points that setParams multiplies by the squared stored height to get weight thresholds.
	 */
	private final float [] bmi={0,18.5f,24f,28f,36f,40f};//bmi
	
	public BloodSugarView(Context context) {
		super(context);
	}
	public BloodSugarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public BloodSugarView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	/**
	 * 初始化血糖
	 * 
	 * @param select
	 * @param type
	 * @param bloodSugarList 血糖列表
	 */
	public void init(int select,int type,List<BloodSugar> bloodSugarList){
		// setParams overwrites this only for select 4 or 5, so every other select keeps mmol/L.
		unit = "mmol/L";
		this.select=select;  //血糖 糖化血红蛋白 体重
		this.type=type;      //直方图和折线图
		width=AppUtil.getScreenWidth(this);
		if(bloodSugarList != null){
			int length=bloodSugarList.size();
			date = new String[length];
			data = new float[length];
			for(int i=0;i<length;i++){
				date[i] = bloodSugarList.get(i).mDate;
				data[i] = (float)bloodSugarList.get(i).bValue;
			}
			// The range comes from the first and last entries only, so an empty list cannot reach
			// this line without an index error.
			time_range = date[0].substring(4, 6)+"月"+date[0].substring(6, 8)+"日"+"-"+
					date[length-1].substring(4, 6)+"月"+date[length-1].substring(6, 8)+"日";
			// At least ten slots are reserved: 4 readings give 10 slots and a width of 50*11 =
			// 550, raised to the screen width if that is wider.
			int padding_count=length<10?10:length;
			
			this.padding =50;
			width_length=padding*(padding_count+1);
			if(width_length<width){
				width_length=width;
			}
		}else{
			date = null;
			data = null;
			time_range ="mm月dd日-mm月dd日";
		}
		// Called last because setParams reads the select and type just stored.
		setParams();
	}
	
	public void init1(int select,int type,List<WeightAndHbalc> weightAndHbalcList){

		this.select=select;
		this.type=type;
		width=AppUtil.getScreenWidth(this);
		if(weightAndHbalcList != null){
			int length=weightAndHbalcList.size();
			date = new String[length];
			data = new float[length];
			for(int i=0;i<length;i++){
				date[i] = weightAndHbalcList.get(i).mdate;
				
				// Only select 4 or 5 fill data; any other select leaves every value at 0.
				if(select==4)
					data[i] = (float)weightAndHbalcList.get(i).hbalc;
				if(select==5)
					data[i] = (float)weightAndHbalcList.get(i).weight;
	
			}
			time_range = date[0].substring(4, 6)+"月"+date[0].substring(6, 8)+"日"+"-"+
					date[length-1].substring(4, 6)+"月"+date[length-1].substring(6, 8)+"日";
			int padding_count=length<10?10:length;
			width_length=width;
			// Slots are fitted to the screen: a 720 px width with 10 slots gives 720/11 = 65 px
			// each.
			padding=width_length/(padding_count+1);
		}else{
			date = null;
			data = null;
			time_range ="mm月dd日-mm月dd日";
		}
		setParams();
	}
	
	/**
	 * 适配屏幕
	 */
	public void setParams(){
		// The layout bucket is chosen by screen height.
		int screen_height = AppUtil.getScreenHeight(this);
		// This first test is not chained to the else-if below, but the ranges do not overlap, so
		// one bucket at most applies.
		if(screen_height<=480){
			legend_y = 10;
			text_size = 14;
			stop_y = 100;
			stop_x_y = 200;
			
			// For type 3 both axis heights match, so values are measured from the upper axis line.
			if(type==3){
				stop_y = stop_x_y; //改为上面的横坐标 y
			}
		}
		if(screen_height>480&&screen_height<=800){
			legend_y = 10;
			text_size = 20;
			stop_y = 180;
			stop_x_y =280;
			if(type==3){
				stop_y = stop_x_y; //改为上面的横坐标 y
			}
		}else if(screen_height>800&&screen_height<=960){
			legend_y = 10;
			text_size = 20;
			stop_y = 235;
			stop_x_y =320;
			if(type==3){
				stop_y = stop_x_y; //改为上面的横坐标 y
			}
		}else if(screen_height>960){
			legend_y = 10;
			text_size = 20;
			stop_y = 470;
			stop_x_y =570;
			if(type==3){
				stop_y = stop_x_y; //改为上面的横坐标 y
			}
		}
		if(select==1){
			max_value=20;		//坐标最大值转化为像素
			min_value=0;
			// Usable height is the distance from the axis up to the legend's text line. For the
			// 480–800 bucket: (180 - (10 + 20/2)) / 20 = 8 px per mmol/L, so 7.8 lies 62.4 px
			// above the axis.
			avgValue=(stop_y-(legend_y+text_size/2))/max_value;
			//阈值转换为像素
			nomalMin=3.9f*avgValue;
			nomalMax=7.8f*avgValue;
			
			abNomalMin=nomalMax;
			abNomalMax=11.0f*avgValue;
			
		}else if(select==4){
			unit="%";
			max_value=30;
			min_value=0;
			avgValue=(stop_y-(legend_y+text_size/2))/max_value;
			nomal1=4.0f*avgValue;
			nomal2=6.0f*avgValue;
			nomal3=7.0f*avgValue;
			nomal4=8.0f*avgValue;
			nomal5=9.0f*avgValue;
			nomalMax = nomal2;
		}else if(select==5){
			unit="kg";
			max_value=300;
			min_value=30;
			
			// Stored height, default 150, is divided by 100 before squaring: 150 gives 2.25, and
			// 2.25*18.5 ≈ 41.6 kg as the lower threshold.
			int height=BaseDAO.getInt("height",150);
			float dd =(height/100f);
			float b1 = dd*dd*bmi[1];
			float b2 = dd*dd*bmi[2];
			float b3 = dd*dd*bmi[3];
			float b4 = dd*dd*bmi[4];
			avgValue=(stop_y-(legend_y+text_size/2))/max_value;
			nomalMin=b1*avgValue;//阈值
			nomalMax=b2*avgValue;
			
			abNomalMin=b3*avgValue;
			abNomalMax=b4*avgValue;
		}else{
			max_value=20;
			min_value=0;
			avgValue=(stop_y-(legend_y+text_size/2))/max_value;
			nomalMin=3.9f*avgValue;
			nomalMax=6.1f*avgValue;
			
			abNomalMin=nomalMax;
			abNomalMax=7.0f*avgValue;
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor("#ADE1F9")); 
		
		Paint mPaint = new Paint();  
		mPaint.setAntiAlias(true);
		Paint mPaintTextNomal=new Paint();
		mPaintTextNomal.setAntiAlias(true);
		mPaintTextNomal.setTextSize(text_size);  
		mPaintTextNomal.setColor(Color.parseColor("#FFFFFF"));
		
		//时间范围
		canvas.drawText(time_range, 20f, legend_y+text_size/2, mPaintTextNomal);	
		// Legend items are spaced in multiples of text_size so they scale with the chosen font
		// size.
		canvas.drawText(unit, (text_size*10)+20, legend_y+text_size/2, mPaintTextNomal);//单位
		mPaint.setColor(Color.parseColor("#E4B37B"));
		//范围框
		canvas.drawRect(text_size*16+20,legend_y-text_size/3,
				text_size*16+20+text_size,legend_y+text_size/3*2,mPaint);
		//正常范围字符
		canvas.drawText("正常范围", text_size*17+20+5, legend_y+text_size/2, mPaintTextNomal);	
		//x y轴
		if(data!=null){
			int num=data.length;
			// Same slot count rule as init, so ticks cover the reserved width even when there are
			// fewer readings.
			int padding_count=num<10?10:num;
			
			//画x轴或直方图的下坐标轴
			canvas.drawRect(0, stop_y, width_length, stop_x_y, mPaintTextNomal);
			//画坐标的刻度和日期
			if(type!=3){
				// A tick is drawn for every slot, including slots with no reading.
				for(int i=0;i<padding_count;i++){
					mPaint.setColor(Color.parseColor("#6A6A6A"));
					float path_x;
					Path path=null ;
					if(i==0){
						canvas.drawRect(padding/2, stop_y-10, padding/2+5, stop_y, mPaintTextNomal);
						path_x = padding/2 ;
					}else{
						canvas.drawRect(padding/2+padding*i, stop_y-10, padding/2+5+padding*i, stop_y, mPaintTextNomal);
						path_x = padding/2+padding*i ;
					}
					// A label is drawn only for slots holding a reading whose date differs from
					// the one before, so repeated dates are labelled once.
					if(i < date.length&&(i<=0||!date[i].equals(date[i-1]))){
						// The path runs from below the axis down to stop_x_y, so the date text is
						// drawn slanted along it.
						path = new Path();
						path.moveTo(path_x-text_size/2, stop_y+10);	
						path.lineTo(path_x+text_size/2, stop_x_y);	
						path.lineTo(path_x+(text_size/2)*3, stop_x_y);	//微调位置
						path.lineTo(path_x+text_size/2, stop_y+10);	//微调位置
						path.moveTo(path_x-text_size/2, stop_y+10);	
						mPaint.setTextSize(text_size-2);
						String	datestr = date[i].substring(4, 6)+"月"+date[i].substring(6, 8)+"日";
						canvas.drawTextOnPath(datestr, path, 0, 0, mPaint);
					}
				}
			}
			if(select==0||select==1||select==2||select==3||select==5){
				//画阈值线
				mPaint.setColor(Color.parseColor("#E4B37B"));
				canvas.drawLine(0, stop_y-nomalMax, width_length, stop_y-nomalMax, mPaint);	
				canvas.drawLine(0, stop_y-nomalMin, width_length, stop_y-nomalMin, mPaint);	
				canvas.drawLine(0, stop_y-abNomalMax, width_length, stop_y-abNomalMax, mPaint);
				// abNomalMin gets its own line only for weight; for the other selects here it
				// equals nomalMax, which is already drawn.
				if(select==5){
					canvas.drawLine(0, stop_y-abNomalMin, width_length, stop_y-abNomalMin, mPaint);
				}
				
			}else if(select==4){
				mPaint.setColor(Color.parseColor("#E4B37B"));
				canvas.drawLine(0, stop_y-nomal1, width_length, stop_y-nomal1, mPaint);	
				canvas.drawLine(0, stop_y-nomal2, width_length, stop_y-nomal2, mPaint);	
				canvas.drawLine(0, stop_y-nomal3, width_length, stop_y-nomal3, mPaint);
				canvas.drawLine(0, stop_y-nomal4, width_length, stop_y-nomal4, mPaint);	
				canvas.drawLine(0, stop_y-nomal5, width_length, stop_y-nomal5, mPaint);	
			}
		}
		if(data != null){//画折线
			int length=data.length;
			//画点
			float padding_stop=0;
			mPaint.setColor(Color.parseColor("#1881BA"));
			mPaint.setStrokeWidth(line_weight);

			// Point k (k = i-1) sits at x = padding/2 + padding*k; padding_stop carries that x
			// into the next pass so each segment starts where the last ended.
			for(int i=1;i<=length;i++){
				if(i==1){
					//起点
					canvas.drawLine(0, stop_y-nomalMax+20, padding/2, stop_y-avgValue*data[i-1], mPaint);	
					//画线
					if(length>1){
						canvas.drawLine(padding/2, stop_y-avgValue*data[i-1], padding/2+padding*i, 
								stop_y-avgValue*data[i], mPaint);	
					}
					//画点
					if(type!=3){
						// Square of half-side sidelength around the point, nudged by half the line
						// width.
						canvas.drawRect(padding/2-sidelength, stop_y-avgValue*data[i-1]-sidelength+line_weight/2
								,padding/2+sidelength,stop_y-avgValue*data[i-1]+sidelength+line_weight/2
								, mPaint);
						//画值
						canvas.drawText(data[i-1]+"", padding/2-text_size/2, stop_y-avgValue*data[i-1]-sidelength*2-text_size/2, mPaintTextNomal);	
					}
					
					padding_stop=padding/2+padding*i;
				}else{
					//画线
					if(i<length){
						canvas.drawLine(padding_stop, stop_y-avgValue*data[i-1],  padding/2+padding*i, 
								stop_y-avgValue*data[i], mPaint);	
					}
					//画点
					if(type!=3){
						canvas.drawRect(padding_stop-sidelength, stop_y-avgValue*data[i-1]-sidelength+line_weight/2
								,padding_stop+sidelength,stop_y-avgValue*data[i-1]+sidelength+line_weight/2
								, mPaint);
						canvas.drawText(data[i-1]+"", padding_stop-text_size/2, stop_y-avgValue*data[i-1]-sidelength*2-text_size/2, mPaintTextNomal);	
					}
					
					padding_stop=padding/2+padding*i;
				}			
			}
			
		}
		
		// Asks for another draw as soon as this one ends.
		invalidate();
	}
	
}
