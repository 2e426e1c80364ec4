/*
 * Lists the surveys from SurveyDAO and opens SurveyDownQuestionForm for the tapped row. onCreate
 * fills the bottom toolbar and marks its fourth entry as selected, except for the SECRETARY
 * product, where the toolbar is hidden. onResume reloads the list and builds a new adapter and
 * click listener each time, so surveys changed on another screen appear on return.
 */
package com.talledex.zjjk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talledex.zjjk.adapter.MySurveyAdapter;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.List;

/**
 * 调查问卷页
 */
public class SurveyAssessForm extends BaseForm {

	private ListView surveylistView;// 问卷列表
	private MySurveyAdapter adapter = null;
	private List<SurveyVo> surveyList;
	// 工具栏相关
	private ImageView edit_chaxun;
	private LinearLayout edit_chaxun_l;
	private RelativeLayout bottom;

	/** 界面初始化 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.survey_assess);
		bottom = (RelativeLayout) findViewById(R.id.bottom);

		if (AppConfig.getProduct() != Products.SECRETARY) {
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(bottom, toolbar, flater);

			// These views are looked up inside bottom after setToolbar has filled it.
			edit_chaxun = (ImageView) bottom.findViewById(R.id.img_4);
			edit_chaxun_l = (LinearLayout) bottom.findViewById(R.id.tool_4);
			edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
			edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
		} else {
			bottom.setVisibility(View.GONE);
		}

		surveylistView = (ListView) findViewById(R.id.surveyListView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		surveyList = SurveyDAO.getSurveyList();

		adapter = new MySurveyAdapter(this, surveyList);
		surveylistView.setAdapter(adapter);

		surveylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 单击条目

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					// The row position is passed as wenjuanId, not a value taken from the
					// SurveyVo.
					intent.putExtra("wenjuanId", position);
					intent.setClass(SurveyAssessForm.this,
							SurveyDownQuestionForm.class);
					startActivity(intent);

				}
			});
		
		// A transparent cache color hint keeps the background from being painted over while
		// scrolling, and zero divider height removes the row dividers.
		surveylistView.setCacheColorHint(0);
		surveylistView.setDividerHeight(0);
	}
}
