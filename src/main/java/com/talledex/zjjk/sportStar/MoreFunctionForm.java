/*
 * Builds the "more functions" area. Two inflated pages sit in a horizontal scroll group with a
 * page indicator, and clicks are dispatched by view id. Most ids open another screen. The others
 * run a version check through the inherited handler, ask before broadcasting an app exit, or
 * trigger an upload.
 */
package com.talledex.zjjk.sportStar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talledex.zjjk.CheckBodyForm;
import com.talledex.zjjk.FindHealthGuideForm;
import com.talledex.zjjk.IMoreFunctionForm;
import com.talledex.zjjk.SetupForm;
import com.talledex.zjjk.TechSupportForm;
import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.cmd.impl.SoftUpdate;
import com.talledex.zjjk.component.PageControlView;
import com.talledex.zjjk.component.ScrollViewGroup;
import com.talledex.zjjk.utils.ActionUtil;

public class MoreFunctionForm extends IMoreFunctionForm {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Adds nothing beyond the superclass's creation.
		super.onCreate(savedInstanceState);
		
	}
	
	
	@Override
	protected void responseClick(View v) {
		// One Intent serves all the cases; only the cases that start an activity give it a target
		// class.
		Intent intent = new Intent();
		int id = v.getId();
		// Ids with no case here are ignored.
		switch(id){
			case R.id.health_memory:{
				intent.setClass(this, FindHealthGuideForm.class);
				startActivity(intent);
				break;
			}
			case R.id.update_soft:{
				// Passes the inherited handler instead of starting a screen here.
				SoftUpdate.checkVersion(handler);
				
				break;
			}
			case R.id.tech_support:{
				intent.setClass(this, TechSupportForm.class);
				startActivity(intent);
				break;
			}
			case R.id.setup:{
				intent.setClass(this, SetupForm.class);
				startActivity(intent);
				break;
			}
			
			case R.id.checkBody:{
				intent.setClass(this, CheckBodyForm.class);
				startActivity(intent);
				break;
			}
			case R.id.exit:{
				// ACTION_APP_EXIT is broadcast only after the user confirms; the negative button
				// has a null listener, so it just dismisses the dialog.
				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("退出软件后将不能够对你的健康行为进行实时管理，确实需要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						ActionUtil.sendBroadcast(ActionUtil.ACTION_APP_EXIT);
					}
				})
				.setNegativeButton("返回", null)
				.show();
				break;
			}
			
			case R.id.upload:{
				Cmd05.testUpload();
				break;
			}
		}
	}	
	@Override
	protected void setPages(LayoutInflater vi,
			ScrollViewGroup scrollViewGroup, PageControlView pageControl) {
		LinearLayout view = (LinearLayout)vi.inflate(R.layout.more_function_p1 ,null);
		scrollViewGroup.addView(view);
		// The order of addView sets the page order, so more_function_p1 is page 0, the one
		// selected just below.
		view = (LinearLayout)vi.inflate(R.layout.more_function ,null);
		scrollViewGroup.addView(view);
		scrollViewGroup.setCurrentScreenIndex(0);
		// pageControl, looked up again from the layout (the view passed in), then tracks
		// scrollViewGroup.
		pageControl = (PageControlView)findViewById(R.id.pageControl);
		// Bound after both pages are added, so the indicator sees the final page count.
		pageControl.bindScrollViewGroup(scrollViewGroup);
	}	
}
