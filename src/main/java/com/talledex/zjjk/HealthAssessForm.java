/*
 * Shows a health-assessment screen with rows for two questionnaires and an optional third row that
 * opens a health-plan page. onCreate loads the questionnaire list from SurveyDAO, re-syncing the
 * app data files once if it is empty, and fills the titles and question counts for positions 0 and
 * 1. onResume reloads the list and, for each questionnaire, reads a stored completion flag from
 * UserDAO. A completed questionnaire gets "ok" backgrounds and a click that opens its stored
 * report URL in WebViewForm. Otherwise a CircleView ring shows the answered percentage. For the
 * SECRETARY product, a task-done broadcast is sent once both flags are set.
 */
package com.talledex.zjjk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.component.CircleView;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AlarmUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyVo;

import java.util.List;

/**
 * 健康评估
 * 
 */
public class HealthAssessForm extends BaseForm{
	
	/**
	 * Reloaded in both onCreate and onResume; position 0 drives the first row and position 1 the
	 * second, and any later entries are not shown.
	 */
	private List<SurveyVo> surveyList ;
	private LinearLayout preface1,preface2,completeness1,completeness2,layout1,layout2,layout3;
	private TextView totalqid1,totalqid2,titleqid1,titleqid2,titleqid3,titleinfo1,titleinfo2,titleinfo3,qid1,qid2;
	private RelativeLayout bottom;
	private ImageView edit_chaxun;
	private LinearLayout edit_chaxun_l;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health_assess);
		findView();
		
		//底部工具栏
		bottom = (RelativeLayout)findViewById(R.id.bottom);
		// Every product except SECRETARY gets the bottom toolbar with its fourth tool drawn as
		// selected; SECRETARY hides the bar entirely.
		if(AppConfig.getProduct()!=Products.SECRETARY){
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(bottom, toolbar, flater);
			edit_chaxun = (ImageView)bottom.findViewById(R.id.img_4);
			edit_chaxun_l = (LinearLayout)bottom.findViewById(R.id.tool_4);
			edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
			edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);
		}else{
			bottom.setVisibility(View.GONE);
		}
		
		surveyList = SurveyDAO.getHealthAssess();
		// An empty list makes the screen delete the two local survey databases, sync the app data
		// files and query again; the second result is used as is, with no further retry.
		if(surveyList.size()==0){
			AlarmUtil.delFile(AppUtil.ROOT_PATH+ "constitution.db");
			AlarmUtil.delFile(AppUtil.ROOT_PATH+ "evaluate.db");
			AppUtil.syncAppDataFile();
			surveyList = SurveyDAO.getHealthAssess();
		}
		
		int count = surveyList.size();
		
		// Each questionnaire's question count comes from SurveyDAO.getQuestions, so the "题" label
		// reflects the full list, including questions that may later be skipped.
		for(int i=0;i<count;i++){
			String title = surveyList.get(i).title;
			int totalQid = SurveyDAO.getQuestions(surveyList.get(i)).size();
			
			if(i==0){
				titleqid1.setText(title);
				totalqid1.setText(totalQid+"题");
				titleqid1.setTextColor(Color.BLACK);
				titleinfo1.setText("完成该问卷,您可以了解您是哪种体质,四季应该注意什么,应该如何调养,如何保健。");
				titleinfo1.setTextColor(Color.BLACK);
				preface1.setBackgroundResource(R.drawable.n_wenjuan_left_no);
			}
			if(i==1){
				// Only the first 8 characters of the second questionnaire's title are displayed.
				titleqid2.setText(title.substring(0, 8));
				totalqid2.setText(totalQid+"题");
				titleqid2.setTextColor(Color.BLACK);
				titleinfo2.setText("您会了解到您存在的健康危险因素有哪些,发生心脑血管疾病的可能性有多大,要怎么做才能降低危险度。");
				titleinfo2.setTextColor(Color.BLACK);
				preface2.setBackgroundResource(R.drawable.n_wenjuan_left_no);
			}
		}
		
		titleqid3.setText("健康评估解读");
		titleinfo3.setText("完成所有问卷调查后,知己专家将为您制作一份评估结果解读,让您进一步了解自己。");
		titleqid3.setTextColor(Color.BLACK);
		titleinfo3.setTextColor(Color.BLACK);
		
		// The wenjuanId extra is the questionnaire's position in surveyList (0 here, 1 for the
		// second row), which SurveyQuestionsForm receives to choose what to show.
		layout1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("wenjuanId",0);
				intent.setClass(HealthAssessForm.this,SurveyQuestionsForm.class);
				startActivity(intent);
			}
		});
		layout2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("wenjuanId",1);
				intent.setClass(HealthAssessForm.this,SurveyQuestionsForm.class);
				startActivity(intent);
			}
		});
		
		layout3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty stored URL means the result page is not available yet, so the user gets
				// a "processing, check later" toast instead of a WebViewForm.
				String healthplanurl = UserDAO.getSettingString("healthplanurl","");
				if(!healthplanurl.equals("")){ 
					Intent in = new Intent(HealthAssessForm.this,WebViewForm.class);
					in.putExtra("website", healthplanurl);
					in.putExtra("TAG", "1");
					startActivity(in);
				}else{
					AppUtil.toast("正在处理，请稍候查询!");
				}
			}
		});
		
	}
	
	private void findView(){
		preface1 = (LinearLayout)findViewById(R.id.preface1);
		preface2 = (LinearLayout)findViewById(R.id.preface2);
		completeness1 = (LinearLayout)findViewById(R.id.completeness1);
		completeness2 = (LinearLayout)findViewById(R.id.completeness2);
		layout1 = (LinearLayout)findViewById(R.id.itemlinearLayout1);
		layout2 = (LinearLayout)findViewById(R.id.itemlinearLayout2);
		layout3 = (LinearLayout)findViewById(R.id.itemlinearLayout3);
		totalqid1 = (TextView)findViewById(R.id.totalqid1);
		totalqid2 = (TextView)findViewById(R.id.totalqid2);
		titleqid1 = (TextView)findViewById(R.id.titleqid1);
		titleqid2 = (TextView)findViewById(R.id.titleqid2);
		titleqid3 = (TextView)findViewById(R.id.titleqid3);
		titleinfo1 = (TextView)findViewById(R.id.titleinfo1);
		titleinfo2 = (TextView)findViewById(R.id.titleinfo2);
		titleinfo3 = (TextView)findViewById(R.id.titleinfo3);
		qid1 = (TextView)findViewById(R.id.qid1);
		qid2 = (TextView)findViewById(R.id.qid2);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here lets answers saved in SurveyQuestionsForm show up in the rings when the
		// user returns.
		surveyList = SurveyDAO.getHealthAssess();
		
		
		//中医体质报告是否完成
		if (UserDAO.getBoolean("zhongyiComp", false)){
			preface1.setBackgroundResource(R.drawable.n_wenjuan_left_ok);
			completeness1.setBackgroundResource(R.drawable.n_wenjuan_right_ok);
			totalqid1.setTextColor(Color.parseColor("#6E6E6E"));
			qid1.setTextColor(Color.parseColor("#6E6E6E"));
			
			//解读完成后点击跳转
			completeness1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String zhongyiurl = UserDAO.getSettingString("zhongyiurl","");
					if(!zhongyiurl.equals("")){
						Intent in = new Intent(HealthAssessForm.this,WebViewForm.class);
						in.putExtra("website", zhongyiurl);
						in.putExtra("TAG", "1");
						startActivity(in);
					}else{
						AppUtil.toast("正在处理，请稍候查询!");
					}
				}
			});
				
		}else if(surveyList.size()>0){// no ring while the survey data is missing
			preface1.setBackgroundResource(R.drawable.n_wenjuan_left_no);
			// Clearing the container first keeps repeated resumes from stacking several rings in
			// the same slot.
			completeness1.removeAllViews();
			totalqid1.setTextColor(Color.parseColor("#C17C04"));
			qid1.setTextColor(Color.parseColor("#C17C04"));
			//中医体质
			int allCount = SurveyDAO.getQuestions(surveyList.get(0)).size();
			//已完成题数
			int wanchengNum =0 ;
			// A question counts as answered when its answer is non-null and non-empty; for
			// example, 20 answered out of 30 gives 66.67, which the int cast truncates to 66.
			for(int i=0;i<allCount;i++){
				if(SurveyDAO.getQuestions(surveyList.get(0)).get(i).answer!=null && !SurveyDAO.getQuestions(surveyList.get(0)).get(i).answer.equals("")){
					wanchengNum++;
				}
			}
			
			double ratio =(double)wanchengNum/allCount*100;
			int percent = (int)ratio;
			CircleView circleView = new CircleView(this,percent);
			int width = AppUtil.getScreenWidth(circleView);
			Log.e("!!!!", "width=="+width);
			
			// The ring's pixel size follows the width from AppUtil.getScreenWidth: up to 240 gives
			// 40x70, 241 to 320 gives 50x90, and anything wider gives 80x140.
			if(width<=240){
				circleView.setLayoutParams(new ViewGroup.LayoutParams(40,70));
			}else if(width>240&&width<=320){
				circleView.setLayoutParams(new ViewGroup.LayoutParams(50,90));
			}else{
				circleView.setLayoutParams(new ViewGroup.LayoutParams(80,140));
			}
			
			completeness1.setGravity(Gravity.CENTER);
			completeness1.addView(circleView);
		}
		
		//报告是否完成
		if (UserDAO.getBoolean("reportComp", false)){
			preface2.setBackgroundResource(R.drawable.n_wenjuan_left_ok);
			completeness2.setBackgroundResource(R.drawable.n_wenjuan_right_ok);
			totalqid2.setTextColor(Color.parseColor("#6E6E6E"));
			qid2.setTextColor(Color.parseColor("#6E6E6E"));
			
			completeness2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String reporturl = UserDAO.getSettingString("reporturl","");
					if(!reporturl.equals("")){
						Intent in = new Intent(HealthAssessForm.this,WebViewForm.class);
						in.putExtra("website", reporturl);
						in.putExtra("TAG", "1");
						startActivity(in);
					}else{
						AppUtil.toast("正在处理，请稍候查询!");
					}
				}
			});
		
		}else if(surveyList.size()>1){
			preface2.setBackgroundResource(R.drawable.n_wenjuan_left_no);
			completeness2.removeAllViews();
			totalqid2.setTextColor(Color.parseColor("#C17C04"));
			qid2.setTextColor(Color.parseColor("#C17C04"));
			//慢病评估
			int allCount = SurveyDAO.getQuestions(surveyList.get(1)).size();
			//根据选择跳题
			String answer29 = SurveyDAO.getQuestions(surveyList.get(1)).get(29).answer;
			if (answer29!=null && (answer29.equals("0")||answer29.equals("3"))){
				allCount-=2;
			}
			String answer23 = SurveyDAO.getQuestions(surveyList.get(1)).get(23).answer;
			if (answer23!=null && (answer23.equals("0")||answer23.equals("3"))){
				allCount-=4;
			}
			String answer20 = SurveyDAO.getQuestions(surveyList.get(1)).get(20).answer;
			if (answer20!=null && answer20.equals("0")){
				allCount-=2;
			}
			
			//已完成题数
			int wanchengNum =0 ;
			// The answered count runs over the whole list, not over the reduced allCount.
			for(int i=0;i<SurveyDAO.getQuestions(surveyList.get(1)).size();i++){
				if(SurveyDAO.getQuestions(surveyList.get(1)).get(i).answer!=null && !SurveyDAO.getQuestions(surveyList.get(1)).get(i).answer.equals("")){
					wanchengNum++;
				}
			}
			
			double ratio =(double)wanchengNum/allCount*100;
			int percent = (int)ratio;
			CircleView circleView = new CircleView(this,percent);
			
			int width = AppUtil.getScreenWidth(circleView);
			if(width<=240){
				circleView.setLayoutParams(new ViewGroup.LayoutParams(40,70));
			}else if(width>240&&width<=320){
				circleView.setLayoutParams(new ViewGroup.LayoutParams(50,90));
			}else{
				circleView.setLayoutParams(new ViewGroup.LayoutParams(80,140));
			}
			
			completeness2.setGravity(Gravity.CENTER);
			completeness2.addView(circleView);
		}
		
		
	    //是否有健康计划
		boolean healthplan = UserDAO.getBoolean("healthplanComp", false);
		if(healthplan){
			layout3.setVisibility(View.VISIBLE);
		}else{
			layout3.setVisibility(View.GONE);
		}
		
		if(AppConfig.getProduct()==Products.SECRETARY){
			//发送广播 更新状态
			String isFinsh = this.getIntent().getStringExtra("isFinsh");
			// The task-done broadcast needs an "isFinsh" extra equal to "0" and both completion
			// flags. It is sent on every resume that meets these conditions, not just the first.
			if(isFinsh!=null && isFinsh.equals("0")){
				if(UserDAO.getBoolean("zhongyiComp", false)&&UserDAO.getBoolean("reportComp", false)){
					Intent i = ActionUtil.getActionIntent(ActionUtil.ACTION_TASK_OK);
					i.putExtra("taskName", "appraise");
					this.sendBroadcast(i);
				}
			}
		}
		
		
	}
	
	
	/**
	 * Tags the view "TAB" plus the index and attaches the listener, silently doing nothing when
	 * the id is not found in the current layout.
	 */
	protected void bindOnClick(int elementID, int btnIndex,android.view.View.OnClickListener listener)
	{
		View btn1 = findViewById(elementID);
		if (btn1 != null)
		{
			btn1.setTag("TAB" + btnIndex);
			btn1.setOnClickListener(listener);
		}
	}
}
