/*
 * Draws a bar chart of one day's blood-sugar readings. init takes the readings, a date string and
 * a palette, then picks a y-axis ceiling and sizes that depend on screen height. onDraw then
 * paints, in order, the background, the title, the grid, six meal-slot column labels and one bar
 * per reading. init must run before the view is first drawn, because onDraw reads the list,
 * palette and sizes that init sets. Readings that share a mark share a column: their bars sit at
 * the same x and are told apart by successive palette colors.
 */
package com.talledex.zjjk.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.BloodSugar;

import java.util.List;

public class SugarGraph extends View{
	private List<BloodSugar> sugarList;
	private int paddingGap = 6;//设置内间距
	private int weight_width;                     //屏幕宽度
	private int weight_height;				   //屏幕高度
	private int bg_width ;                     //背景图的宽
	/**
	 * Default value only; init replaces it with a height chosen from the screen height. It is also
	 * the y of every bar's bottom edge.
	 */
	private int bg_height = 300 ;                         //背景图的最大高度
	private int reality_height ;               //图片实际高度
	private int textSize = 23;					//字体大小
	private int rectSize = 25;					//矩形块大小
	private int maxSugar = 40;                     //大血糖最大值
	private String monthDay = "01月01日";		 //月,日
	
	//获取调色盘颜色
	private Integer[] colorArray = null;
	
	public SugarGraph(Context context) {
		super(context);
	}

	public SugarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SugarGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must be called before drawing. An empty list leaves maxValue at 0, which gives a ceiling of
	 * 15. dateTime needs at least eight characters, or substring throws.
	 */
	public void init(List<BloodSugar> sugarList,String dateTime,Integer[] colorArray){
		this.sugarList = sugarList;						//加载数据源
		weight_width = AppUtil.getScreenWidth(this);	//获取屏幕宽度
		weight_height = AppUtil.getScreenHeight(this);	//获取屏幕高度	
		this.colorArray = colorArray;
		
		double maxValue = 0;
		for (int i = 0; i < sugarList.size(); i++) {
			double sugarValue = sugarList.get(i).bValue;
			if (sugarValue > maxValue) {
				maxValue = sugarValue;
			}
		}
		// The y scale rounds the highest reading up to a multiple of 5, with a floor of 15, so a
		// peak of 17.3 gives 20.
		if (maxValue <= 15) {
			maxSugar = 15;
		} else if (maxValue > 15 && maxValue <= 20) {
			maxSugar = 20;
		} else if (maxValue > 20 && maxValue <= 25) {
			maxSugar = 25;
		} else if (maxValue > 25 && maxValue <= 30) {
			maxSugar = 30;
		} else if (maxValue > 30 && maxValue <= 35) {
			maxSugar = 35;
		} else {
			// Above 35 the same rounding continues by formula: a peak of 37 gives ceil(7.4) = 8,
			// so the ceiling is 40.
			maxSugar = (int) Math.ceil(maxValue / 5) * 5;
		}
		
		bg_width = weight_width - paddingGap*3;         //背景图的宽为屏幕宽-paddingGap*3
		// Uses bg_height as it stands at this point. Of the screen-height branches below, only
		// those that recompute reality_height tie it to their new bg_height.
		reality_height = bg_height - paddingGap*5;		//图片实际高度
		//月,日
		monthDay = dateTime.substring(4, 6)+"月"+dateTime.substring(6,8)+"日";
		// Screen-height bands pick the chart height; only the smallest band also shrinks the text.
		if(weight_height <= 480){
			bg_height = 170;
			textSize = 14;
			paddingGap = 6;
			reality_height = bg_height - paddingGap * 5;
		}else if(weight_height > 480 && weight_height <=800){
			bg_height = 330;
		}else if(weight_height > 800 && weight_height <860){
			bg_height = 380;
			reality_height = bg_height - paddingGap * 5;
		}else if(weight_height > 860 && weight_height <= 960){
			bg_height = 380;
		}else if(weight_height > 960 && weight_height <= 1000){
			bg_height = 400;
		}else if(weight_height > 1000){
			bg_height = 460;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		/***********背景***************************/
		Paint bg_paint = new Paint();
		/**网格背景的宽，高，以及图标背景高**/
		bg_paint.setAntiAlias(true);
		bg_paint.setColor(Color.WHITE); 
		// The white area reaches textSize*4 below bg_height to hold the three-character meal
		// labels under the plot. The second fill then covers the plot area only.
		canvas.drawRect(paddingGap, paddingGap, bg_width, bg_height+textSize*4, bg_paint); //画图表背景，白色
		bg_paint.setColor(Color.parseColor("#ADE1FA"));  		
		canvas.drawRect(paddingGap, paddingGap, bg_width, bg_height, bg_paint); 
		Paint white_paint = new Paint();
		white_paint.setAntiAlias(true);
		white_paint.setColor(Color.WHITE);
		white_paint.setTextSize(textSize);
		/*******************************************/    	
		/**********画日期和单位小标题*****************/
    	canvas.drawText(monthDay, paddingGap*4,paddingGap*4, white_paint);  	 
    	canvas.drawText("mmol/L", (weight_width/2)-paddingGap*4, paddingGap*4, white_paint);    	
    	/**********画网格(横纵坐标)************************************/    	
    	Paint yellow_paint = new Paint();
    	yellow_paint.setAntiAlias(true);
    	yellow_paint.setTextSize(textSize);   	    
    	//画网格(横坐标) maxSugar高度
    	int lin_height  = reality_height/maxSugar;
    	int lin_text =   maxSugar;
    	for (int i = 0; i < maxSugar; i++) {
    		// Grid lines appear only at 12, 10, 8, 6 and 4, and labels only at 12, 8 and 4. With a
    		// ceiling of 15, value 12 is row 3, at y = 42 + 54 = 96.
    		if (lin_text==12 || lin_text==10 || lin_text==8 || lin_text == 6 || lin_text == 4) {
    			yellow_paint.setColor(Color.parseColor("#E4B37B")); 
    			canvas.drawLine(paddingGap*4, paddingGap*7+lin_height*i, bg_width, paddingGap*7+lin_height*i, yellow_paint);    		 	
    			yellow_paint.setColor(Color.WHITE);
    			if (lin_text==12 || lin_text==8 || lin_text==4) {
    				// Single-digit labels start one paddingGap further right than two-digit ones.
    				if (lin_text < 10) {
    					canvas.drawText(""+lin_text, paddingGap*2, paddingGap*5.5f+lin_height*i+10, yellow_paint);
					}else {
						canvas.drawText(""+lin_text, paddingGap, paddingGap*5.5f+lin_height*i+10, yellow_paint);
					}
    				
				}   			    			
			}
    		lin_text--;
    	}  
    	/******************************************/
    	/***********画餐次标签***********************/
    	Paint m_paint = new Paint();
    	m_paint.setAntiAlias(true);
    	m_paint.setTextSize(textSize);
    	
    	// Splits the chart into seven equal slots. Columns 1 to 6 hold the meal slots, leaving
    	// slot 0 to the axis labels.
    	int each_width = bg_width/7;
    	int each_height = reality_height/maxSugar;
    	for (int i = 0; i < 6; i++) {
    		m_paint.setColor(Color.parseColor("#727272"));	
    		for (int j = 0; j < 3; j++) {
        		// getSugarName fills only row i of a fresh array for slot i+1, so [i][j] reads
        		// that slot's three characters. They are stacked textSize apart below the plot.
        		String[][] sugarName = getSugarName(i+1);
				canvas.drawText(sugarName[i][j], paddingGap+(i+1)*each_width, bg_height+paddingGap*4+textSize*j, m_paint); 
			}     		
		}    	
    	/*********画血糖(条形图)数据********/
    	int countMark1= 0;
    	int countMark2= 0;
    	int countMark3= 0;
    	int countMark4= 0;
    	int countMark5= 0;
    	int countMark6= 0;
    	// The counters above track how many readings of each mark have been drawn, so the nth
    	// reading of a slot takes colorArray[n].
    	for (int i = 0; i < sugarList.size(); i++) {
    		int sugarMark = 0;
    		float sugarValue = 0;
    		
    		if(i+1 <= sugarList.size()){
    			sugarMark = sugarList.get(i).mark;
    			sugarValue = (float) sugarList.get(i).bValue;
    		}
    		
	    	//根据标志画点
    		if (sugarMark != 0) {
    			int color = Color.WHITE;
        		switch(sugarMark){
        		case 1:
					// From the 100th reading of one mark onward, its bars stay white. Below that
					// count, colorArray must hold at least as many entries as there are readings
					// of that mark.
					if (countMark1 < 100) {
						color = colorArray[countMark1];
					}
    				countMark1++;
    				break;
    			case 2:
    				if (countMark2 < 100) {
						color = colorArray[countMark2];
					}
    				countMark2++;
    				break;
    			case 3:
    				if (countMark3 < 100) {
						color = colorArray[countMark3];
					}
    				countMark3++;
    				break;
    			case 4:
    				if (countMark4 < 100) {
						color = colorArray[countMark4];
					}
    				countMark4++;
    				break;
    			case 5:
    				if (countMark5 < 100) {
						color = colorArray[countMark5];
					}
    				countMark5++;
    				break;    		
    			case 6:
    				if (countMark6 < 100) {
						color = colorArray[countMark6];
					}
    				countMark6++;
    				break;
        			default:break;
        		}    	    		
        		m_paint.setColor(color);  
        		// The bar top is (maxSugar - value) units below the grid origin at paddingGap*7,
        		// and its bottom is bg_height. With a ceiling of 15 and 18 px per unit, 5.9 gives
        		// a top at 9.1*18 + 42 = 205.8.
        		canvas.drawRect(paddingGap+each_width*sugarMark,(maxSugar-sugarValue)*each_height+paddingGap*7,paddingGap+each_width*sugarMark+textSize,bg_height, m_paint);
        		// Prints the value one paddingGap above the bar top, starting half a gap left of
        		// the column.
        		canvas.drawText(""+sugarValue,paddingGap/2+each_width*sugarMark,(maxSugar-sugarValue)*each_height+paddingGap*6,m_paint);
			}
    	}	
	}

	
	/**
	 * Returns a 6x3 array in which only row sugarMark-1 is filled, with the three characters for
	 * that slot. Slots 1 and 2 are before and after breakfast, 3 and 4 lunch, and 5 and 6 dinner.
	 * Any other argument returns all nulls.
	 */
	private String[][] getSugarName(int sugarMark){
		String[][] sugarNameChar =  new String[6][3];
		switch(sugarMark){
		case 1:
			sugarNameChar[0][0] = "早";
			sugarNameChar[0][1] = "餐";
			sugarNameChar[0][2] = "前";
			break;
		case 2:
			sugarNameChar[1][0] = "早";
			sugarNameChar[1][1] = "餐";
			sugarNameChar[1][2] = "后";
			break;
		case 3:
			sugarNameChar[2][0] = "午";
			sugarNameChar[2][1] = "餐";
			sugarNameChar[2][2] = "前";
			break;
		case 4:
			sugarNameChar[3][0] = "午";
			sugarNameChar[3][1] = "餐";
			sugarNameChar[3][2] = "后";
			break;
		case 5:
			sugarNameChar[4][0] = "晚";
			sugarNameChar[4][1] = "餐";
			sugarNameChar[4][2] = "前";
			break;
		case 6:
			sugarNameChar[5][0] = "晚";
			sugarNameChar[5][1] = "餐";
			sugarNameChar[5][2] = "后";
			break;
		}
		
		return sugarNameChar;
	}

}
