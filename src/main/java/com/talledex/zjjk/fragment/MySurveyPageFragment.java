/*
 * Renders one survey page for a ViewPager: either one question with its options, or a closing page
 * with an upload button when its number is one past the question count. A single-choice tap, or a
 * tap on a checkbox whose value is "0", stores the option's tag as the answer through SurveyDAO
 * and pages on after 500 ms. Multi-choice answers are joined with commas when the next button is
 * pressed. jumpShow picks the target page and skips ahead around question ids 259 and 269 when
 * their stored answer is "0". The upload runs through Cmd15, which reports back through this
 * fragment's handler.
 */
package com.talledex.zjjk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talledex.zjjk.R;
import com.talledex.zjjk.SurveyAssessForm;
import com.talledex.zjjk.cmd.impl.Cmd15;
import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SurveyQuestionVo;
import com.talledex.zjjk.vo.SurveyVo;

public class MySurveyPageFragment extends Fragment{
	
	private LinearLayout linearLayout;
	private TextView questionText;
	private TextView numberText;
	private Button nextBtn;//多选按钮
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	private CheckBox checkBox;
	private SurveyQuestionVo sqv;
	private int choic_type;//选项类型（单选、多选）
	/**
	 * Must be a decimal string, since it goes through Integer.parseInt; the same value is passed
	 * to the ViewPager as the item index when moving on.
	 */
	private String number="";
	/**
	 * A page whose number equals allTotalCount + 1 becomes the upload page.
	 */
	private int allTotalCount;
	private ViewPager viewPager;
	/**
	 * Set only for question pages; on the upload page it stays 0, so the option loops in showAns
	 * and jumpShow do nothing there.
	 */
	private int optionCount;
	private SurveyVo sv;
	/**
	 * Exists only on the upload page; it is disabled on click and re-enabled by the handler once
	 * Cmd15 answers.
	 */
	private Button button;
	private Context context;
	private View view;
	
	/**
	 * Only stores the data; no views exist until onCreateView runs.
	 */
	public MySurveyPageFragment(SurveyQuestionVo sqv,String number,ViewPager viewPager,int allTotalCount,SurveyVo sv,Context context){
		this.sqv=sqv;
		this.number=number;
		Log.e("number",number);
		this.viewPager=viewPager;
		this.allTotalCount=allTotalCount;
		this.sv=sv;
		this.context=context;
	}
	
	/**
	 * Message 0 means the upload failed; message 1 carries a "message" string in its data and
	 * reopens SurveyAssessForm. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity
	 * context.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppUtil.toast("上传失败!");
				button.setEnabled(true);
				break;
			case 1:
				AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(), "message"));
				button.setEnabled(true);
				Intent intent = new Intent(context, SurveyAssessForm.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);  
				break;
			}
		}
	};
	
	private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(sqv!=null){
				// The tag holds the option's optionValue, set in createButton.
				String tag=v.getTag().toString();
				sqv.answer = tag;
				SurveyDAO.saveAnswer(sqv);
				sendPost();//跳转
			}
		}
	};

	private void sendPost() {
		// The page change runs 500 ms after the tap; showAns then re-marks the stored answer on
		// this page.
		handler.postDelayed(new Runnable(){  
			@Override  
			public void run() { 
				jumpShow();//跳转
				showAns();
			}
		}, 500); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.wenjuan_page,container,false);
		linearLayout = (LinearLayout) view.findViewById(R.id.optionLinearLayout);//展示选择题的layout
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		nextBtn = (Button)view.findViewById(R.id.nextBtn);//多选题的下一题按钮
		questionText=(TextView)view.findViewById(R.id.questionText);//展示每个问题的题目
		numberText=(TextView)view.findViewById(R.id.numberText);//展示本题大题目
		
		//为每个View附值
		if(sqv!=null){
			questionText.setText(Html.fromHtml(sqv.questionTitle));
			numberText.setText(number);
		}
		
		// Order matters: createButton gives the options ids 0 to optionCount-1, which setEvent's
		// listener and showAns look up with findViewById.
		createButton();
		setEvent();
		showAns();
		return view;
	}
	
	private void createButton() {
		questionText.setTextColor(Color.BLACK);//题目的颜色
		//当大于数据库总条数的时候
		if(Integer.parseInt(number)==allTotalCount+1){
			final TextView textView=new TextView(getActivity().getApplicationContext());
			textView.setText("点击上传后，知己转接便可依据您的体质情况，为您制定健康改善和调养计划。");
			textView.setTextSize(20);
			textView.setTextColor(Color.BLACK);
			textView.setPadding(15, 0, 5, 5);
			final LinearLayout l = new LinearLayout(getActivity().getApplicationContext());
			button=new Button(getActivity().getApplicationContext());
			button.setText("上传");
			button.setTextSize(20);
			button.setBackgroundResource(R.drawable.healthplan_n);
			int width=AppUtil.getScreenWidth(view);
			// Button size in pixels follows screen width; for example, width 300 falls in the
			// middle bucket and gets 180×50.
			if(width<=240){
				button.setLayoutParams(new ViewGroup.LayoutParams(120,35));
			}else if(width>240&&width<=320){
				button.setLayoutParams(new ViewGroup.LayoutParams(180,50));
			}else{
				button.setLayoutParams(new ViewGroup.LayoutParams(240,80));
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setEnabled(false);
					AppUtil.toast("正在上传，请稍候!");
					Cmd15.execute(sv, handler, null);
				}
			});
			
			questionText.setText("恭喜你完成了所以的问题！");
			LinearLayout topLayout=(LinearLayout)view.findViewById(R.id.numberLayout);
			topLayout.setBackgroundResource(R.drawable.n_wenjuan_ok);
			numberText.setVisibility(View.GONE);
			
			l.addView(button);
			
			linearLayout.addView(textView);
			linearLayout.addView(l);
		}else{
			if (sqv!=null) {
				choic_type=sqv.choiceType;//取到选项类型（单选和多选）
				optionCount=sqv.options.size();
				// choiceType 1 builds radio buttons that answer on tap; choiceType 2 builds
				// checkboxes that answer through nextBtn.
				if(choic_type==1){
					radioGroup=new RadioGroup(getActivity().getApplicationContext());
					for (int i = 0; i < optionCount; i++){
						String optionTitle = sqv.options.get(i).optionTitle;
						String optionValue = sqv.options.get(i).optionValue;
						radioButton = new RadioButton(getActivity().getApplicationContext());
						radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						// Each option's id is its index, so later code finds option i with
						// view.findViewById(i).
						radioButton.setId(i);
						radioButton.setButtonDrawable(R.drawable.radiobutton);
						radioButton.setText("\t" + optionTitle);
						radioButton.setTextColor(Color.BLACK);
						radioButton.setTag(optionValue);
						radioButton.setOnClickListener(radioButtonClickListener);
						radioGroup.addView(radioButton);
					}
					linearLayout.addView(radioGroup);
				}
				
				if(choic_type==2){
					for (int i = 0; i < optionCount; i++){
						String optionTitle = sqv.options.get(i).optionTitle;
						String optionValue = sqv.options.get(i).optionValue;
						checkBox= new CheckBox(getActivity().getApplicationContext());
						checkBox.setId(i);
						checkBox.setButtonDrawable(R.drawable.mycheckbox_drawable);
						checkBox.setText("\t" + optionTitle);
						checkBox.setTextColor(Color.BLACK);
						checkBox.setTag(optionValue);
						// The option valued "0" answers at once: its listener unchecks every box
						// with id 1 or higher, saves "0" and pages on. Other boxes get no listener
						// and are read only when nextBtn is pressed.
						if(optionValue.equals("0")){
							checkBox.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									for (int i = 0; i < optionCount; i++){
										if(i!=0){
											CheckBox x=(CheckBox) view.findViewById(i);
											x.setChecked(false);
										}
									}
									String tag=v.getTag().toString();
									sqv.answer = tag;
									SurveyDAO.saveAnswer(sqv);
									sendPost();//跳转
								}
							});
						}
						linearLayout.addView(checkBox);
					}
					nextBtn.setVisibility(View.VISIBLE);//将多选题的下一题按钮显示出来
				}
			}
		}
	}
	
	private void setEvent() {
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(sqv!=null){
					// The next button does nothing on the upload page.
					if(Integer.parseInt(number)!=allTotalCount+1){
						String quesAns="";
						int optionCount = sqv.options.size();
						for (int i = 0; i < optionCount; i++){
							if(((CheckBox) view.findViewById(i)).isChecked()) {  
								// Example: boxes tagged "2" and "4" checked gives ",2,4";
								// substring(1) then stores "2,4".
								quesAns=quesAns+","+((CheckBox) view.findViewById(i)).getTag();
							}
						}
						if(!quesAns.equals("")){
							quesAns=quesAns.substring(1,quesAns.length());
							sqv.answer = quesAns;
							SurveyDAO.saveAnswer(sqv);
							jumpShow();//跳转
						}else{
							// With nothing checked, nothing is saved and the page stays.
							Toast.makeText(getActivity().getApplicationContext(), "请选择内容！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	private void jumpShow() {
		if(!number.equals(allTotalCount)){
			// Pages for ids 260 to 267 follow question 259. If 259's stored answer (read with key
			// 15) is "0", their radio marks are cleared and updateAnswerById("259", "268") runs.
			// After 200 ms the pager moves to item 268 - 240 = 28.
			if(sqv.id>259&&sqv.id<268){
				if(SurveyDAO.getAnswerById(15, 259).equals("0")){
					for (int i = 0; i < optionCount; i++){
						RadioButton x=(RadioButton) view.findViewById(i);
						x.setChecked(false);
					}
					SurveyDAO.updateAnswerById("259", "268");
					AppUtil.toast("此题不用回答,请跳至29题", 1000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager.setCurrentItem(268-240);
						}
					}, 200);
				}else{
					viewPager.setCurrentItem(Integer.parseInt(number));
				}
			}else if(sqv.id>269&&sqv.id<272){
				if(SurveyDAO.getAnswerById(15, 269).equals("0")){
					for (int i = 0; i < optionCount; i++){
						RadioButton x=(RadioButton) view.findViewById(i);
						x.setChecked(false);
					}
					SurveyDAO.updateAnswerById("269", "272");
					AppUtil.toast("此题不用回答,请跳至33题", 1000);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager.setCurrentItem(272-240);
						}
					}, 200);
				}else{
					viewPager.setCurrentItem(Integer.parseInt(number));
				}
			}else if(sqv.id==259){
				// Answering "0" on 259 skips four items ahead, e.g. number "20" goes to item 24.
				if(sqv.answer.equals("0")){//回答的是0，跳至29题回答
					SurveyDAO.updateAnswerById("259", "268");
					viewPager.setCurrentItem(Integer.parseInt(number)+4);
				}else{
					viewPager.setCurrentItem(Integer.parseInt(number));
				}
			}else if(sqv.id==269){
				if(sqv.answer.equals("0")){//回答的是0，跳至33题回答
					SurveyDAO.updateAnswerById("269", "272");
					// Answering "0" on 269 skips two items ahead.
					viewPager.setCurrentItem(Integer.parseInt(number)+2);
				}else{
					viewPager.setCurrentItem(Integer.parseInt(number));
				}
			}else{
				viewPager.setCurrentItem(Integer.parseInt(number));
			}
		}
	}
	
	//用来将原来已有的答案显示出来
	private void showAns() {
		// For single choice, the radio whose tag equals the answer is checked. Otherwise the
		// answer is split on commas, e.g. "2,4" checks the boxes tagged "2" and "4"; an answer
		// without a comma is compared whole.
		if(sqv!=null){
			String answer = sqv.answer;
			if(answer!=null){//答案非空
				if(choic_type==1){//单选
					for (int i = 0; i < optionCount; i++){
						View x=view.findViewById(i);
						if(x.getTag().toString().equals(answer)){
							RadioButton k=(RadioButton)view.findViewById(i);
							k.setChecked(true);
						}
					}
				}else{//多选
					for (int i = 0; i < optionCount; i++){
						if(answer.indexOf(",")==-1){
							View x=view.findViewById(i);
							if(x.getTag().toString().equals(answer))
								((CheckBox)view.findViewById(i)).setChecked(true);
						}else{
							String[] answerArray=answer.split(",");
							for(int j=0;j<answerArray.length;j++){
								View x=view.findViewById(i);
								if(x.getTag().toString().equals(answerArray[j]))
									((CheckBox)view.findViewById(i)).setChecked(true);
							}
						}
					}
				}
			}
		}
	}
}
