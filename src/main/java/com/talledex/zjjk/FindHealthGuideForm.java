/*
 * Lists stored health guide entries one category at a time. The left and right buttons step flag
 * through 0 to 4 and wrap around at both ends, and each step calls show. show maps flag to a type
 * code and a title, gets records from HealthGuideDAO, turns each record into a "date/text/type"
 * string, and then parses those strings back into maps for GuideSimpleAdapter. When a category has
 * no records, it shows one placeholder row with a count of 0. The list also reloads on every
 * resume.
 */
package com.talledex.zjjk;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.adapter.GuideSimpleAdapter;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.GuideVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示健康指导类
 */
public class FindHealthGuideForm extends BaseForm {
	/**
	 * Category index from 0 to maxFlag; the last value, 4, stands for every type not covered by
	 * the other four.
	 */
	private int flag=0;
	private int maxFlag=4;
	private TextView titleView;
	private ListView listView;
	private RelativeLayout bottom;
	private ImageView edit_chaxun;
	private LinearLayout edit_chaxun_l;
	/**
	 * 数据库中此条信息量数
	 */
	private int infoNum=0;
	/**
	 * 信息数据库是否为空
	 */
	private int isInfoNull = 0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.chaxunjk_n);
		// 给按钮指定点击事件
		this.bindOnClick(R.id.guideLeftType_l);
		this.bindOnClick(R.id.guideLeftType);
		this.bindOnClick(R.id.guideRightType_l);	
		this.bindOnClick(R.id.guideRightType);	
		listView = (ListView) findViewById(R.id.guideListView); 
		titleView = (TextView) findViewById(R.id.guideTypeName);
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		// Outside SECRETARY, the shared toolbar is built and its fourth tool is highlighted as the
		// current screen; SECRETARY hides the bar.
		if(AppConfig.getProduct()!= Products.SECRETARY){
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(bottom, toolbar, flater);
			edit_chaxun = (ImageView) bottom.findViewById(R.id.img_4);
			edit_chaxun_l = (LinearLayout) bottom.findViewById(R.id.tool_4);
			edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
			edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
		}else{
			bottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 按钮点击事件
	 */
	public void onClick(View v) {	
		// Wraps in both directions: left at 0 goes to -1 and then to 4, right at 4 goes to 0.
		if(v.getId()==R.id.guideLeftType||v.getId()==R.id.guideLeftType_l ){
			flag--;
			if(flag<0){
				flag=maxFlag;
			}
		}else if(v.getId()==R.id.guideRightType||v.getId()==R.id.guideRightType_l){
			flag++;
			if(flag>maxFlag){
				flag=0;
			}
		}
		// The list reloads for any click, and the base class then handles the click as well.
		show();
		//执行按钮点击事件；
		super.onClick(v);
	}

	@Override
	protected void onResume() {		
		show();
		super.onResume();
	}
	/**
	 * 根据标记显示出相关的健康信息。
	 */
	public void show(){
		final String type;
		final String name;
		// Category codes are not consecutive: flag 3 queries type "9", and flag 4 uses "x", which
		// getGuideText treats as any type outside 0, 1, 2 and 9.
		if(flag==0){
			type="0";
			name ="即时提醒";
		}else if(flag==1){
			type="1";
			name = "运动指导";
		}else if(flag==2){
			type="2";
			name = "膳食营养";
		}else if(flag==3){
			type="9";
			name = "日常保健";
		}else{
			type="x";
			name = "其他";
		}
		
		// getGuideText sets isInfoNull as a side effect, so it has to run before the check below
		// reads that field.
		List<String> guideList = getGuideText(type);
		List<Map<String,String>> dd = this.getData(guideList);
		// The placeholder row still takes one slot in dd, so the count is forced to 0 here.
		if(isInfoNull>0){
			infoNum=0;
		}else{
			infoNum=dd.size();
		}
		// The title gets the count in red, for example "运动指导(3)".
		titleView.setText(Html.fromHtml(name+"(<font color='red'>"+infoNum+"</font>)"));
		
		// Each map key fills the view in the same position: time, guide text, type and year.
		GuideSimpleAdapter adapter = new GuideSimpleAdapter(FindHealthGuideForm.this, dd,
	            R.layout.jiankang_item_n, new String[] { "time", "guide", "type","year" }, new int[] { R.id.guideTime, R.id.text_jk,
					R.id.guideType ,R.id.guideTimeYear });

		listView.setAdapter(adapter);
	}
	
	public List<Map<String,String>> getData(List<String>  guideslist){
		List<Map<String,String>> mapList = new ArrayList<Map<String,String>>();
		for(int i=0,len=guideslist.size();i<len;i++){
			mapList.add(getData(guideslist.get(i)));
		}
		return mapList;
	}
	
	/**
	 * Tracing the placeholder "0000-00-00/没有信息/0" gives year "0000", time "00-00", guide "没有信息"
	 * and type "0"; the date part needs at least five characters with the year in the first four.
	 */
	public Map<String,String> getData(String strGuide){	
		Map<String,String> map = new HashMap<String,String>();
		String [] strArry = strGuide.split("/");
		String times = strArry[0];
		String time = times.substring(5, times.length());
		// The text may itself hold "/", so it runs from the first "/" to the last, before the type.
		String guide = strGuide.substring(times.length() + 1, strGuide.lastIndexOf("/"));
		String type = strArry[strArry.length - 1];
		String year = times.substring(0,4);
		map.put("time",time);
		// The text goes through AppUtil before display; it is the only field that is changed after
		// parsing.
		guide = AppUtil.stringFilter(AppUtil.toDBC(guide));
		map.put("guide", guide);
		map.put("type", type);
		// No entry built here is ever marked as having feedback.
		map.put("isHasFeedBack","0");
		map.put("year", year);
		return map;
	}

	/**
	 * Back always closes the screen; the local flag hides the category field only inside this
	 * method.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag =  true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Packs each record as "formatted date/text/type", which getData later splits; isInfoNull
	 * records whether the query came back empty.
	 */
	public List<String>  getGuideText(String type){
		List<String> guideList = new ArrayList<String>();
		List<GuideVo> list;
		if("x".equals(type)){
			list = HealthGuideDAO.query("GUIDE_TYPE not in('0','1','2','9')", null);
		}else{
			list = HealthGuideDAO.query(type);
		}
		
		if(list!=null&&list.size()>0){
			isInfoNull = 0;
			for (GuideVo vo : list) {
				guideList.add(AppUtil.formatDate(vo.createTime)+"/" + vo.text + "/" + vo.type);
			}
		}else{
			isInfoNull = 1;
			// The placeholder uses the same three-part layout, so getData can parse it like a real
			// record.
			String str = "0000-00-00/没有信息/0";
			guideList.add(str);
		}
		return guideList;
	}
}
