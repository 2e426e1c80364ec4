/*
 * Lists today's health guidance entries. show() reads slash-separated guide strings from
 * HealthGuideDAO, falls back to one default entry read from a raw text resource, converts each
 * string into a field map and binds the maps to the list through GuideSimpleAdapter. Reset and
 * sport-step actions both rebuild the list, and resuming clears the pending guide count and the
 * status-bar icon.
 */
package com.talledex.zjjk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.talledex.zjjk.adapter.GuideSimpleAdapter;
import com.talledex.zjjk.db.FeedBackDAO;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.FeedBackVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康指导,健康建议
 * 
 */
public class HealthGuidForm extends BaseForm {

	private ListView listView;

	public void dispatchAction(Context context, Intent i, int actionId) {
		switch (actionId) {
		// Both handled actions rebuild the whole list from the DAO, and every action is then
		// passed on to the base class.
		case ActionUtil.ACTION_RESET_ZERO:
			show();
			break;
		case ActionUtil.ACTION_SPORT_STEP:
			onActionUpdate(0);
			break;
		default:
			break;
		}

		super.dispatchAction(context, i, actionId);
	}

	protected void onResume() {
		SportResultDAO.resetGuidCount();
		AppUtil.cancelStatusBarIcon();
		super.onResume();
	}


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jiankang_n);

		listView = (ListView) findViewById(R.id.dateListView);
		show();
	}

	public void show() {
		List<String> guidelist = HealthGuideDAO.getTodayGuides();
		if(guidelist==null||guidelist.size()<=0)
		{
			guidelist=new ArrayList<String>();
			// The fallback entry uses the same time/guide/type/creattime format, with creattime
			// "0" so getData skips the feedback lookup.
			String tempvalue="00:00/"+getDefaultGuideText()+"/0/0";
			guidelist.add(tempvalue);
		}
		List<Map<String, String>> dd = getData(guidelist);
		
		GuideSimpleAdapter listAdapter = new GuideSimpleAdapter(this, dd,
				R.layout.jiankang_item_n, new String[] { "time", "guide",
						"type" }, new int[] { R.id.guideTime, R.id.text_jk,
						R.id.guideType });
		listView.setAdapter(listAdapter);
	}

	public List<Map<String, String>> getData(List<String> guideslist) {
		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();

		int len = guideslist.size();
		for (int i = 0; i < len; i++) {
			mapList.add(getData(guideslist.get(i))); // 当日指导信息
		}

		return mapList;
	}

	public Map<String, String> getData(String strGuide) {
		String time, guide, type, flag, creattime;

		Map<String, String> map = new HashMap<String, String>();

		// For an input such as "08:30/walk/2/1234", the fields are time "08:30", guide "walk",
		// type "2" and creattime "1234".
		String[] strArry = strGuide.split("/");
		time = strArry[0];
		guide = strArry[1];
		type = strArry[2];
		flag = "0";
		creattime = strArry[3];
		// isHasFeedBack stays "0" unless a feedback record matches creattime, in which case it
		// holds that record's creatTime.
		if (!creattime.equals("0")) {
			FeedBackVo vo = FeedBackDAO.getFeedBackByCreatTime(creattime);
			if (vo != null) flag = vo.creatTime;
		}
		map.put("time", time);
		map.put("guide", AppUtil.stringFilter(AppUtil.toDBC(guide)));
		map.put("type", type);
		map.put("isHasFeedBack", flag);

		return map;
	}

	/**
	 * The height argument is ignored; any update simply redraws the list.
	 */
	public void onActionUpdate(int height) {
		this.show();
	}
	
	public String getDefaultGuideText()
	{
		return  AppUtil.readTextFile(R.raw.g0);
	}
}
