/*
 * Shows one survey, looked up by the "creattime" intent extra through FeedBackDAO, and sends the
 * chosen answers back. onCreate splits the stored option string into entries and builds one view
 * per entry: radio buttons inside a single RadioGroup when qtype is "1", otherwise check boxes.
 * Each view's id is its loop index, and its tag holds "id/tag". onClick finds the views again by
 * those ids, gathers the checked tags into a FeedBackVo and passes it to Cmd34. A later
 * ACTION_GUIDE_FEEDBACK action shows its message and closes the form.
 */
package com.talledex.zjjk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.db.FeedBackDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.FeedBackVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查问卷界面
 * @category 调查问卷
 */
public class FeedBackForm extends BaseForm {
	/**
	 * 记录这是多选还是单选
	 */
	private int flag = 1;
	/**
	 * Holds the answer views: a single RadioGroup for single choice, or the check boxes added
	 * directly for multiple choice.
	 */
	private LinearLayout options;
	/**
	 * Count of "/"-separated option entries, so the answer views carry ids 0 to optionCount-1,
	 * which onClick walks.
	 */
	private int optionCount;
	/**
	 * 问卷编号
	 */
	private String qid;
	private FeedBackVo vo;
	private MyDialog dialog;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.feedback_n);
		LinearLayout layout = (LinearLayout) findViewById(R.id.feedback_layout);
		options = (LinearLayout) findViewById(R.id.options);
		// The empty listener makes the layout clickable, so touches inside it are consumed and
		// never reach onTouchEvent, which closes the form.
		layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		String creattime = getIntent().getStringExtra("creattime");
		vo = FeedBackDAO.getFeedBackByCreatTime(creattime);
		// With no matching record nothing is built, optionCount stays 0, and a later submit only
		// shows the toast.
		if(vo!=null){
			this.qid = vo.qid;
			// Each entry reads "id-title-tag" and must have at least three "-" parts with a
			// numeric id; for example "3-Yes-A" gives id 3, title "Yes" and the stored tag "3/A".
			String [] optionArr = vo.option.split("/");
			if(optionArr!=null){
				RadioGroup radioGroup = new RadioGroup(this);
				optionCount = optionArr.length;
				for(int i =0;i<optionCount;i++){
					String [] optionItems = optionArr[i].split("-");
					int id = Integer.parseInt(optionItems[0]);
					String title = optionItems[1];
					String tag = optionItems[2];
					//ID，为了向服务器反馈，TAG是编号
					if(vo.qtype.equals("1")){
						flag = 1;
						//单选
						RadioButton radioButton = creatRadioButton(i,title,id+"/"+tag);
						radioGroup.addView(radioButton);
					}else{
						//多选
						flag = 2;
						CheckBox checkBox = creatCheckBox(i,title,id+"/"+tag);
						options.addView(checkBox);
					}
				}
				// The buttons need a shared RadioGroup for only one to stay checked, so the group
				// is added once after the loop.
				if(vo.qtype.equals("1")){
					options.addView(radioGroup);
				}
			}
		}
		this.bindOnClick(R.id.closeOption);
		this.bindOnClick(R.id.feedbackOption);
	}
	
	/**
	 * Uses the index as the view id, and stores the "id/tag" string as the tag that onClick splits
	 * back; the leading tab spaces the text away from the drawable.
	 */
	public CheckBox creatCheckBox(int id,String title,String tag){
		CheckBox checkBox = new CheckBox(this);
		checkBox.setId(id);
		checkBox.setButtonDrawable(R.drawable.mycheckbox_drawable);
		checkBox.setText("	"+title);
		checkBox.setTextColor(Color.BLACK);
		checkBox.setTextSize(18);
		checkBox.setTag(tag);
		return checkBox;
	}
	
	/**
	 * Matches creatCheckBox, but the button fills the parent's width.
	 */
	public RadioButton creatRadioButton(int id,String title,String tag){
		RadioButton radioButton = new RadioButton(this);
		radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		radioButton.setId(id);
		radioButton.setButtonDrawable(R.drawable.radiobutton);
		radioButton.setText("	"+title);
		radioButton.setTextColor(Color.BLACK);
		radioButton.setTextSize(18);
		radioButton.setTag(tag);
		return radioButton;
	}
	
	public void onClick(View v) {
		if(v.getId()==R.id.closeOption){
			finish();
		}
		// Builds a new FeedBackVo rather than reusing the field, carrying only qid and the
		// selected pairs.
		if(v.getId()==R.id.feedbackOption){
			//反馈，先判定是否有单选题。
			//如果组织好，则反馈
			//没有选择则提示
			 List<String []> list = new ArrayList<String []>();
			 FeedBackVo vo = new FeedBackVo();
			 vo.qid = qid;
			 
			 // flag 1 means every view is a RadioButton, so the cast holds; the loop stops at the
			 // first checked one.
			 if(flag==1){
				 for(int i=0;i<optionCount;i++){
					RadioButton radio = (RadioButton) this.findViewById(i);
					if(radio.isChecked()){
						// A tag of "3/A" becomes {"3", "A"}, the server id followed by the option
						// tag.
						String [] optionArray = radio.getTag().toString().split("/");
						list.add(optionArray);
						break;
					}
				}	 
			 }else{
				for(int i=0;i<optionCount;i++){
					CheckBox checkBox = (CheckBox) this.findViewById(i);
					if(checkBox.isChecked()){
						String [] optionArray = checkBox.getTag().toString().split("/");
						list.add(optionArray);
					}
				}
			 }
			 // The list is never null here, so an empty list is the only case that means nothing
			 // was selected.
			 if(list!=null&&list.size()>0){
				 vo.list = list;
				 Cmd34.execute(vo);
			 }else{
				 AppUtil.toast("请您选择，或者点击关闭按钮！");
			 }
		}
	}
	
	/**
	 * Handles only ACTION_GUIDE_FEEDBACK itself, showing the message and closing on confirm; every
	 * action type is still passed to the base class afterwards.
	 */
	@Override
	public void dispatchAction(Context ctx, Intent intent, int type) {
		switch(type){
			case ActionUtil.ACTION_GUIDE_FEEDBACK: {
				String msg = intent.getStringExtra("feedBackMessage");
				new AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				}).show();
				break;
			}
		}
		super.dispatchAction(ctx, intent, type);
	}
	
	/**
	 * Only touches that no view has consumed get here, meaning touches outside the clickable
	 * layout, and they close the form.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
