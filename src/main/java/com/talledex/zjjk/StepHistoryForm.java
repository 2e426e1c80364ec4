/*
 * Shows a step-count history screen that pages through up to 31 days of records, three days per
 * ViewPager page, above an outer area that switches between a seven-day star comparison chart and
 * one day's detail. createList loads the days newest first into list, onCreate builds one fragment
 * per three days and opens on the newest page, and setWeekData turns the current page's window of
 * days into the text the week chart draws. The screen and its fragments keep each other in step by
 * broadcast. It sends the selected date and selValue flags on "com.talledex.zjjk.fragment.date",
 * listens on "com.talledex.stephistory.date", and switches views on what comes back.
 * returnClickNum records which view is showing and decides what Back, the today button and a
 * picked date do.
 */
package com.talledex.zjjk;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.adapter.MyWenjuanFragmentAdapter;
import com.talledex.zjjk.component.ContrastWeekView;
import com.talledex.zjjk.component.GraphView;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.fragment.MyStepDayFragment;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.StarUtil;
import com.talledex.zjjk.vo.SportGraphVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 历史统计界面
 */
public class StepHistoryForm extends FragmentActivity {

	/**
	 * Holds 1 while the week chart is shown and 0 while a day's detail is shown; setWeekShowLayout
	 * and setDayShowLayout set it, and Back, the today button and setFormByDate read it.
	 */
	private int returnClickNum = 0;  // 判断物理返回键点击几次
	private RelativeLayout bottom;
	private ImageView edit_chaxun;
	private LinearLayout edit_chaxun_l;
	/**
	 * Holds the selected day as yyyyMMdd; while it is empty, setDayShowLayout adds the day layout
	 * but fills nothing in it.
	 */
	private String dateTime = ""; // 用来存放监听的下拉列表的时间
	private LinearLayout  showLayout;
	
	private List<Fragment> historyList; // 创建一个存放fragment的list
	private MyStepDayFragment myStepDayFragment; //  声明myStepDayFragment类用于天显示界面的fragment
	/**
	 * Index of the shown page; count-1 is the newest three days and 0 the oldest.
	 */
	private int currentPage = 0; //   存放当前页码 
	private float x1 = 0; // 创建float对象x1，用来存放手指第一次接触屏幕时的x坐标 
	private float x2 = 0; // 创建float对象x2，用来存放手指离开屏幕时的x坐标
	/**
	 * Number of pages, the list size divided by 3 and rounded up; for example, 10 days give 4
	 * pages.
	 */
	private int count; // 用来存放list除以3的结果
	private ContrastWeekView contrastWeekView; // 创建对应周显示界面的对象类
	/**
	 * Daily records: index 0 is today and each higher index is one day earlier.
	 */
	private List<SportGraphVo> list; // 用来存放从数据库中得到的数据
	/**
	 * Day offset from today that createDate formats; setWeekData resets it to -6 and steps it
	 * forward once per filled slot.
	 */
	private int date = -6; // 用来存放天数，在算日期是会用到
	private LinearLayout dateSelLinearLayout, todayLinearLayout;
	private ViewPager viewpager;
	// 接口判断是哪个Tab对应的启动Activity
	private int selValue1 = 0;
	private int selValue2 = 0;
	private int selValue3 = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 各页 fragment 只能由下面带着数据创建，不交给系统按保存的状态重建
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.step_history);
		
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		if( AppConfig.getProduct() != Products.SECRETARY ){
			ActivityUtils.setToolbar(bottom, null, LayoutInflater.from(this));
			edit_chaxun = (ImageView) bottom.findViewById(R.id.img_2);
			edit_chaxun_l = (LinearLayout) bottom.findViewById(R.id.tool_2);
			edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
			edit_chaxun.setBackgroundResource(R.drawable.n_sport_sel);
		}else{
			bottom.setVisibility(View.GONE);
		}

		showLayout = (LinearLayout)findViewById(R.id.showLayout);
		todayLinearLayout = (LinearLayout)findViewById(R.id.todayLinearLayout);
		dateSelLinearLayout = (LinearLayout)findViewById(R.id.dateSelLinearLayout);
		viewpager= (ViewPager) findViewById(R.id.viewPager);
		
		historyList = new ArrayList<Fragment>();  // 初始化集合对象
		//适用于屏幕宽度在320到480之间的情况
		int weight_width = AppUtil.getScreenWidth(viewpager);
		// Screens from 320 up to 479 pixels wide get fixed, smaller heights for the two header
		// areas.
		if(weight_width<480&&weight_width>=320){ //分辨率
			findViewById(R.id.linearLayout3).getLayoutParams().height=125;
			findViewById(R.id.relativeLayout1).getLayoutParams().height=30 ;
		}
		createList(); //  调用charetList()方法，是list集合里面存入数据
		count = (list.size() % 3 == 0) ? list.size() / 3 : (list.size() / 3) + 1; //计算出list除以3的商
		int number=count; // 把count赋值给number
		// Fragments are created oldest first; with count 4 they get (number 4, page 1), (3, 2),
		// (2, 3), (1, 4), so the last one added is the newest.
		for (int i = 0; i < count; i++) { //根据得到count循环，是前面的每页都有3天的数据
			//把得到的list、number、new出来的代表一页的对象类都传入fragment类，然后显示list里面的这些数据
			myStepDayFragment = new MyStepDayFragment(this, list, number, i+1);
			historyList.add(myStepDayFragment); //把fragment类用add方法添加到history中
			number--; // 每次循环number-1
		}
		
		//创建自定义ViewPager适配器对象，并传入两个参数，并为viewpager设置适配器
		MyWenjuanFragmentAdapter adapter = new MyWenjuanFragmentAdapter(getSupportFragmentManager(), historyList);
		viewpager.setAdapter(adapter);
		// With no data there are no pages and index 0 is used; otherwise the pager opens on the
		// last, newest page.
		if (count == 0) {
			//设置跳转到指定的页面
			viewpager.setCurrentItem(count); 
			currentPage = count; //把count的值赋给currentPage
		} else {
			viewpager.setCurrentItem(count-1);
			currentPage = count-1 ;  
		}
		setEnevt();
		// This runs last because it reads count and currentPage, so the screen opens on the week
		// chart for the newest page with returnClickNum at 1.
		setWeekShowLayout();
	}
	
	/**
	 * Wires the date picker, the today button and the pager's page changes; each path ends in a
	 * broadcast to the fragments, a redrawn outer layout, or both.
	 */
	private void setEnevt() {
		//点击下拉框选择日期事件
		dateSelLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onCreateDialog().show();
			}
		});
		
		
		todayLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(count-1);// 点击“今日”后，设置viewpager跳转到最后一页，即数据最新的一页
				// In the day view, today becomes the selected day, the fragments are told of it
				// and the day detail is redrawn; in the week view, the chart is rebuilt for
				// currentPage instead.
				if (returnClickNum == 0) { // 判断时页面类型
					//创建时间格式化器，并传入参数来格式化时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					//调用toString方法把当前时间用时间格式的规定格式进行格式化，并把结果存入到data中
					String data = sdf.format(new Date()).toString();
					dateTime = data;
					//创建对应Fragment界面的自定义广播，用来刷新数据
					Intent intent = new Intent("com.talledex.zjjk.fragment.date");
					intent.putExtra("date", dateTime); //把得到的时间放进date中
					intent.putExtra("selValue1", selValue1);
					intent.putExtra("selValue2", selValue2);
					intent.putExtra("selValue3", selValue3);
					//发送自定义的广播，用于刷新不同界面的数据
					sendBroadcast(intent);
					setDayShowLayout();
				}else {
					setWeekShowLayout();
				}
			}
		});
		
		//设置自定义的ViewPager的页面改变监听
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * 这个方法会在屏幕滚动过程中不断被调用。当前页面被滚动到某位置时，会先调用
			 * 这个方法，然后在onPageSelected（）方法里操作
			 * 参数arg0是当前页面的position，参数arg1是当前页面偏移的百分比
			 * 参数arg2是当前页面偏移的像素位置
			 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			/**
			 * 此方法是在状态改变的时候调用，其中state这个参数有三种状态（0，1，2）
			 * PageScroll state有以下三个值：
			 * 未滑动：PageScroll state=0
			 * 手指拖住viewpager，viewpager处于拖动状态：PageScroll state=1
			 * 手指已松开，viewpager正在自动滑动到最终位置：PageScroll state=2
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			/**
			 * 此方法为页面被选中的时候调用，参数arg0为当前页面的索引
			 */
			@Override
			public void onPageSelected(int arg0) {
				// Every page change re-announces the current date and flags, so the fragments
				// refresh to them.
				Intent intent = new Intent("com.talledex.zjjk.fragment.date");
				intent.putExtra("date", dateTime); //把得到的时间放进date中
				intent.putExtra("selValue1", selValue1);
				intent.putExtra("selValue2", selValue2);
				intent.putExtra("selValue3", selValue3);
				//发送自定义的广播，用于刷新不同界面的数据
				sendBroadcast(intent);
				// currentPage follows the pager, and the week chart is then redrawn for that
				// page's seven-day window.
				currentPage = viewpager.getCurrentItem();
				//判断数据库中记录的天数是否小于七天，如果少于七天，则把创建周列表的天数设置为-6，为了后面根据天数做数据为7天时，数据显示正确
				if (list.size()<7) {
					date=-6;
				}
				String dataStr = setWeekData(currentPage);
				contrastWeekView.init(dataStr); // 历史数据列表初始化
			}
		});
	}
	
	/**
	 * Toolbar click handler: a String tag of "TAB" followed by a number, such as "TAB2", asks for
	 * tab 2; any click, tagged or not, then closes this screen.
	 */
	public void doClick(View v) {
		//tag_字符串，便于切换
		Object tagObj = v.getTag();
		if(tagObj instanceof String){
			String s = tagObj.toString();
			
			if(s.startsWith("TAB")){
				//取得要切换的tab
				int tag = Integer.parseInt(s.substring(3));
				//处理切换
				AppUtil.sendMsgSwitchTab(tag);
			}
		}

		finish();
	}
	
	// 设置历史页面最外层布局内容为周对比数据
	private void setWeekShowLayout() {
		// Replaces the outer area with a fresh week chart for the current page and marks the week
		// view as showing; date goes back to -6 first so padded dates begin six days back.
		date = -6;
		
		// The old content is removed so the week and day layouts never sit in the area together.
		showLayout.removeAllViews();
		//LinearLayout.inflate方法是将xml中定义的布局找出来，转换成View并返回
		View stephistory_week = LinearLayout.inflate(this, R.layout.step_history_week, null);
		showLayout.addView(stephistory_week);
		
		//绘制“对比数据”每天的柱形图
		contrastWeekView = (ContrastWeekView) stephistory_week.findViewById(R.id.contrastWeekView);
		String dataStr = null;
		if (count == 0) {
			dataStr = setWeekData(count);
		}else {
			dataStr = setWeekData(currentPage);
		}   

		if (dataStr != null) {
			contrastWeekView.init(dataStr); // 历史数据列表初始化
		}
		
		// Marks the week view as showing, so the next Back leaves the screen.
		returnClickNum = 1;
		if (contrastWeekView != null) {  // 为历史页面数据列表设置监听
			contrastWeekView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Swipes on the chart page only when there are at least two pages; the
					// listener returns true either way, so the chart takes every touch.
					if (count != 0 && count != 1) { //判断时候数据小于2页，或者，没数据，有数据时绘制周对比列表
						//使用switch语句来判断事件类型
						switch (event.getAction()) { 
							//当此事件发生时，表示按下手势，
							//使用event.getX()，以此来获取触点距离屏幕边的距离
							case MotionEvent.ACTION_DOWN: 
								x1 = event.getX(); //获取x1坐标
								break;
							case MotionEvent.ACTION_UP:  
								x2 = event.getX();
								// A horizontal move of 100 pixels or more counts as a swipe: left
								// goes one page newer and right one page older, held within 0 to
								// count-1, and the pager is moved to match the chart.
								if (x1 - x2 >= 100) { //如果向左滑动的距离大于等于100，当前页码就+1，因为是向后翻页了
									currentPage++;
									if (currentPage > (count-1)) {
										currentPage = count-1;
									}
								}
								if (x2 - x1 >= 100) { //如果向右滑动的距离大于等于100，当前页码就-1，因为是向前翻页了
									currentPage--;
									if (currentPage < 0) {
										currentPage = 0;
									}
								}
								String dataStr = setWeekData(currentPage);
								contrastWeekView.init(dataStr); // 历史数据列表初始化
								viewpager.setCurrentItem(currentPage); //同时改变viewpager的当前页面
								break;
	
							default:
								break;
						}
					}
					return true;
				}
			});
		}

	}
	
	// 设置历史页面最外层布局内容为日数据
	private void setDayShowLayout() {
		showLayout.removeAllViews(); //先移除所有控件
		//加载日对比布局文件
		View stephistory_day = LinearLayout.inflate(this, R.layout.step_history_day, null);
		showLayout.addView(stephistory_day); //往最外层布局中添加日对比布局
		
		if (!dateTime.equals("")) { //监听得到的时间不为空时
			LinearLayout starLayout1 = (LinearLayout) stephistory_day.findViewById(R.id.starLayout1);
			LinearLayout starLayout2 = (LinearLayout) stephistory_day.findViewById(R.id.starLayout2);
			TextView stepText = (TextView) stephistory_day.findViewById(R.id.stepText);
			TextView sportText = (TextView) stephistory_day.findViewById(R.id.sportText);
			GraphView currDayGraph = (GraphView) stephistory_day.findViewById(R.id.currDayGraph);
			
			//根据传进来的时间，从数据库中查询出对应的数据，以此来绘制图
			SportGraphVo sgvo = InteractiveDAO.getinstance().getCurrDay(Long.parseLong(dateTime));
			String weight = BaseDAO.getSettingString("weight","50"); //先从数据库中获取体重
			// The target stars stored for that day are used; when that lookup gives 0, the
			// record's own targetstars is used instead.
			int targetstars = InteractiveDAO.getinstance().getTargetStar(Long.parseLong(dateTime));
			if (sgvo != null ) { //判断查询出来的对象不为空
				int star = (int) sgvo.stars;
				int excess = sgvo.excess;
				if(targetstars==0){
					targetstars=sgvo.targetstars;
				}
				
				StarUtil.showStepStars(starLayout1, starLayout2, star,excess, targetstars); //　显示星级
				
				// 显示步数和消耗
				stepText.setText(""+sgvo.steps);
				sportText.setText(""+sgvo.energy);
				
				//设置控件的宽度以符合各种屏幕
				ViewGroup.LayoutParams params = currDayGraph.getLayoutParams();
				// The graph gets the larger of two widths: the screen width, or GraphView.padding
				// pixels for each comma-separated data point plus one. For example, 24 points at a
				// padding of 20 give 500, which beats a 480-pixel screen.
				int width1 = AppUtil.getScreenWidth(currDayGraph);
				int width2 = (sgvo.data.split(",").length + 1) * GraphView.padding;
				params.width = (width2 > width1) ? width2 : width1;
				currDayGraph.setLayoutParams(params);
				
				// 显示运动情况图
				currDayGraph.init(sgvo.data, sgvo.time,weight);
			}else { //要显示的那天没有数据时的处理
				// 显示运动情况空图
				ViewGroup.LayoutParams params = currDayGraph.getLayoutParams();
				// A day with no record still shows an empty, screen-wide graph and zero stars
				// against the target.
				params.width = AppUtil.getScreenWidth(currDayGraph);
				currDayGraph.setLayoutParams(params);
				currDayGraph.init(null, null,weight);
				// 显示位图星星 
				StarUtil.showStepStars(starLayout1, starLayout2, 0,0,targetstars);
			}
		}
		
		returnClickNum = 0; //为点击次数赋值为0， 以便后面后退键后的逻辑判断
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		//注册广播
		registerReceiver(br, new IntentFilter("com.talledex.stephistory.date"));
	}

	//广播，作用：根据fragment的广播来，判断是那个界面，以此来显示正确数据
	private BroadcastReceiver br = new BroadcastReceiver() {
		  
		// Replies from the fragments carry the day and the flags; any flag at 1 opens that day's
		// detail, and otherwise the week chart is rebuilt.
		@Override
		public void onReceive(Context context, Intent intent) {
			//调用intent的getStringExtra()方法，把得到的时间传给dateTime字符串变量，把得到参数传给对应变量
			dateTime = intent.getStringExtra("dateTime").toString(); 
			selValue1 = intent.getIntExtra("selValue1", 0);
			selValue2 = intent.getIntExtra("selValue2", 0);
			selValue3 = intent.getIntExtra("selValue3", 0);
			
			if(selValue1 == 1 || selValue2 == 1 || selValue3 == 1){
				setDayShowLayout();
			}else if(selValue1 == 0 || selValue2 == 0 || selValue3 == 0){ //为0时，设置与周对比图有关的界面
				setWeekShowLayout();
				returnClickNum = 1; //返回键点击次数为1， 表示在周对比界面
			}
		}
	};
	
	@Override
	protected void onStop() { 
		super.onStop();
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(br);
	}
	
	/**
	 * 实现对返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// In the week view, Back goes to the Activity's own handling through super.onKeyDown. In
		// the day view, it returns to the week chart, clears the selected day and flags, tells the
		// fragments, and returns false.
		boolean flag = false;
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			if( returnClickNum == 1 ){ // 当在周对比界面时直接退出Activity
				returnClickNum = 0; //　退出时把停留次数改成0
				flag = super.onKeyDown(keyCode, event );
			} else { //返回键点击次数不是1表示是在天对比页面，返回应该到显示周对比图页面
				setWeekShowLayout();
				dateTime = ""; //把dateTime设置为空，其他变量恢复为0
				selValue1 = 0;
				selValue2 = 0;
				selValue3 = 0;
				//创建对应fragment界面的自定义广播，用来刷新数据
				Intent intent = new Intent("com.talledex.zjjk.fragment.date");
				intent.putExtra("date", dateTime); //把得到的时间放进date中
				intent.putExtra("selValue1", selValue1); // 给fragment传递哪个Tab的标识
				intent.putExtra("selValue2", selValue2);
				intent.putExtra("selValue3", selValue3);
				//发送自定义的广播，用于刷新不同界面的数据
				sendBroadcast(intent);
				// contrastWeekView is set here because setWeekShowLayout has just created it.
				String dataStr = setWeekData(currentPage);
				contrastWeekView.init(dataStr); // 历史数据列表初始化
			}
		}
		return flag;
	}
	
	/**
	 * 设置周对比数据列表
	 * @param currentPage page识数
	 */
	private String setWeekData(int currentPage) {
		// Builds seven entries of "stars,MM.dd,targetStars" joined by "/", oldest first, because
		// the loops walk list indices downward and higher indices are older days.
		int len = list.size(); //获取list长度，即记录的数据天数
		StringBuilder s = new StringBuilder();   
		if (len >= 7) { //len超过7时
			//从后向前扫描数据库中记录的天数，使之可以实现向前翻页
			for (int i = len; i > 0; i--) {
				// With k = count-currentPage-1, the number of pages back from the newest, the
				// window is list indices 3k to 3k+6; for example, len 10 and count 4 on page 3
				// give k 0 and indices 6 down to 0.
				if ((len - ((count - currentPage - 1) * 3 + 7)) >= 0) {   
					if (i <= (count - currentPage - 1) * 3 + 7 && i > (count - currentPage - 1) * 3) {
						SportGraphVo vo = list.get(i - 1);
						String dateS = ("" + vo.sdate).substring(4, 6) + "."
									+ ("" + vo.sdate).substring(6, 8);
						String targetStars = ""
									+ InteractiveDAO.getinstance().getTargetStar(vo.sdate);
						// A stored target of 0 or an empty value falls back to the record's own
						// targetstars.
						if (targetStars == null || targetStars.equals("")
									|| targetStars.equals("0")) {
							targetStars = "" + vo.targetstars;
						}
							s.append("/" + (int) vo.stars + "," + dateS + "," + targetStars);
					}
				}
				else
					if (i > len - 7) {
						SportGraphVo vo = list.get(i - 1);
						String dateS = ("" + vo.sdate).substring(4, 6) + "."
								+ ("" + vo.sdate).substring(6, 8);
						String targetStars = ""
								+ InteractiveDAO.getinstance().getTargetStar(vo.sdate);
						if (targetStars == null || targetStars.equals("")
								|| targetStars.equals("0")) {
							targetStars = "" + vo.targetstars;
						}
						s.append("/" + (int) vo.stars + "," + dateS + "," + targetStars);
					}
			}
		}
		else {
			date = -6; // 每次补齐都从六天前开始
			for (int i = 7; i > 0; i--) {
				// Slots beyond the list are filled first with zero stars, a createDate date and
				// the common "stars" setting. With len 3, slots 7 to 4 get dates six to three days
				// back, then indices 2, 1, 0 follow; date also steps on real records so the padded
				// dates stay aligned.
				if (i - 1 >= len) {
					s.append("/0," + createDate() + ","
							+ BaseDAO.getCommonInt("stars", 0));
					date++;
				} else {
					SportGraphVo vo = list.get(i - 1);
					String dateS = ("" + vo.sdate).substring(4, 6) + "."
							+ ("" + vo.sdate).substring(6, 8);
					String targetStars = ""
							+ InteractiveDAO.getinstance()
									.getTargetStar(vo.sdate);
					if (targetStars == null || targetStars.equals("")
							|| targetStars.equals("0")) {
						targetStars = "" + vo.targetstars;
					}
					s.append("/" + (int) vo.stars + "," + dateS + ","
							+ targetStars);
					date++;
				}
			}
		}
		String weekData = null; 
		if (s.length() > 0)
			weekData = s.toString();

		// Every entry starts with "/", so the first one is dropped; an empty builder gives null.
		if (weekData != null && weekData.charAt(0) == '/') { 
			weekData = weekData.substring(1, weekData.length()).toString();
		}
		
		return weekData;
	}

	
	//创建步数图的控件和数据
	private int dayOffset = 0; //偏移量
	/**
	 * Walks back from today one day per step, adding each day's record until the day just added
	 * equals getLastDate; that day is kept because the check runs at the top of the next pass. The
	 * size condition stops the walk at 31 entries, and a null or empty last date leaves list
	 * empty, so count is 0. dayOffset is lowered once per step.
	 */
	private void createList() {
		//1.数据初始化
		list = new ArrayList<SportGraphVo>();
		//2.首先找到截至日期，然后根据日期向前找数据	
		String lastDate = InteractiveDAO.getinstance().getLastDate();
		if( lastDate==null || lastDate.equals("")) return;
		String time="";
		do{
			if( time.equals(lastDate)) break;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
			time = AppUtil.formatDate2(calendar);
			SportGraphVo vo = InteractiveDAO.getinstance().getSportGraphVo(time);
			list.add(vo);
			dayOffset--;
		}while (list.size() <= 30); //限制历史记录的天数
	}
	
	/**
	 * 创建的时间前几天的时间
	 */
	private String createDate() {
		// Formats the day that is date days from today as "MM.dd", taking characters 4-5 and 6-7
		// as the sdate entries do; a positive offset is clamped to 0, which is today.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if (date > 0)
			date = 0;
		calendar.add(Calendar.DAY_OF_YEAR, date);
		String time = AppUtil.formatDate2(calendar);
		return time.substring(4, 6).toString() + "."+ time.substring(6, 8);
	}
	
	/**
	 * Opens a date picker on today; the chosen date is built as yyyyMMdd and passed to
	 * setFormByDate.
	 */
	protected Dialog onCreateDialog() {
		//日历获取 天 用于取得TextView控件上的Text进行显示 
		Calendar c = Calendar.getInstance();

		int _year = c.get(Calendar.YEAR);
		int _month = c.get(Calendar.MONTH);
		int _day = c.get(Calendar.DAY_OF_MONTH);

		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				StringBuilder date = new StringBuilder();
				// Calendar months count from 0, hence the +1; month and day are zero-padded to two
				// digits, so month index 2 gives "03" and day 5 gives "05".
				String month = String.valueOf(monthOfYear + 1);
				String day = String.valueOf(dayOfMonth);
				date.append(String.valueOf(year));
				if((monthOfYear + 1) < 10){
					date.append("0").append(month);
				}else{
					date.append(month);
				}
				if(dayOfMonth < 10){
					date.append("0").append(day);
				}else{
					date.append(day);
					}
				String rdate = date.toString();
				//修改当前应用界面显示的内容
				setFormByDate(rdate);
			}

		}, _year, _month, _day);
	}
	
	/**
	 * Moves the pager to the page holding the chosen day and, when the day view is showing,
	 * redraws it for that day; a day with no record only shows a toast.
	 */
	private void setFormByDate(String rdate) {

		SportGraphVo vo = InteractiveDAO.getinstance().getCurrDay(Long.parseLong(rdate));
		if(vo == null ){
			AppUtil.toast("没有查询到你当天的数据！");
			return ;
		}
		// 计算所选日期与今天相差的天数
		Calendar todayCal = Calendar.getInstance();
		Calendar selCal = Calendar.getInstance();
		selCal.set(Integer.parseInt(rdate.substring(0, 4)), Integer.parseInt(rdate.substring(4, 6)) - 1, Integer.parseInt(rdate.substring(6, 8)));
		// Both calendars carry the current time of day, so the gap is whole days, and rounding
		// absorbs an hour gained or lost. Dividing by 3 gives the page offset: seven days back
		// gives offset 2 and page count-3.
		int dayDiff = (int) Math.round((todayCal.getTimeInMillis() - selCal.getTimeInMillis()) / 86400000.0);
		int pageOffset = dayDiff / 3;
		viewpager.setCurrentItem(count - pageOffset - 1);
		// In the week view, the pager moves but the outer area stays on the week chart.
		if (returnClickNum == 0) { 
			dateTime = rdate;
			setDayShowLayout();
		}
	}
}
