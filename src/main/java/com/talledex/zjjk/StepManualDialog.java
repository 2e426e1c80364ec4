/*
 * Collects a manually entered exercise time, prefilled with 40, and returns it with the energy and
 * duration fields to the caller through setResult. A blank time, or outside the self-test mode a
 * time of 120 or more, is refused with a toast and the dialog stays open.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.talledex.zjjk.utils.AppUtil;

public class StepManualDialog extends Activity {
	
	private EditText edit_time,edit_energy
	,edit_duration;
	private TextView text_message;
	
	/**
	 * When true, the energy and duration fields are made visible and the 120 limit no longer
	 * applies.
	 */
	private boolean test = false;	// 是否是自测环境
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog_step_manual);
		
		text_message = (TextView) findViewById(R.id.message_view);
		
		edit_time = (EditText) findViewById(R.id.time);
		edit_time.setText("40");
		edit_energy = (EditText) findViewById(R.id.energy);
		edit_duration = (EditText) findViewById(R.id.duration);
	}

	@Override
	protected void onResume() {
		if(test){
			edit_energy.setVisibility(View.VISIBLE);
			edit_duration.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
	public void doClick(View v){
		if(v.getId() == R.id.ok){
			//点击确定按钮
			String time = edit_time.getText().toString();
			if (time.equals("")) {
				//如果时间为空
				AppUtil.toast("请输入时间!");
			}else if(Integer.parseInt(time) >= 120 && !test){
				
				AppUtil.toast("建议您运动时间不超过两小时！");
			}else{
				
				String energy = edit_energy.getText().toString();
				String duration = edit_duration.getText().toString();
				
				Intent data = new Intent();
				data.putExtra("time", time);
				data.putExtra("energy", energy);
				data.putExtra("duration", duration);
				// All three values go back as strings under "time", "energy" and "duration";
				// cancel returns RESULT_CANCELED with no data.
				setResult(RESULT_OK, data);
				finish();
			}
		}else if(v.getId() == R.id.cancel){
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
