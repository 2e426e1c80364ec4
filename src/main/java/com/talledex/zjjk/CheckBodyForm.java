/*
 * A health check-up entry screen that loads the user's stored measurements into a form, clamps
 * each typed value to limits held on the user record, validates it, saves it locally and then
 * uploads it to the server. userVo is the shared state: onResume fills it and the fields, setValue
 * copies the fields back into it, and submit serializes it to JSON. Upload results come back
 * through handler, which re-enables the submit button and, in the SECRETARY product, broadcasts
 * task-completion intents built from the isFinsh and taskName extras.
 */
package com.talledex.zjjk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.impl.DefaultCmdImpl;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.WeightDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.UserVo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckBodyForm extends BaseForm{

	/**
	 * Assigned only in onResume, so the radio, fatty-liver and date listeners that write to it
	 * depend on onResume having run first.
	 */
	private UserVo userVo;
	private RadioGroup radioGroup;

	private EditText age,height,weight,kb,hpressure,lpressure,asugar,psugar,sugarblood,tc,tg,hdl,ldl;
	private TextView rdate,fatliver;
	private Calendar c;
	private Handler handler;
	private RelativeLayout bottom;
	/**
	 * Intent extra read only in the SECRETARY product; the task checks and broadcasts act only
	 * when it equals "0".
	 */
	private String isFinsh;
    /**
     * Either a single task name or "checkbody", which the handler expands into the "waist" and
     * "hbalc" broadcasts.
     */
    private String taskName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.luru);

		age = (EditText)findViewById(R.id.age);
		height = (EditText)findViewById(R.id.height);
		weight = (EditText)findViewById(R.id.weight);
		kb = (EditText)findViewById(R.id.kb);
		hpressure = (EditText)findViewById(R.id.pressure_h);
		lpressure = (EditText)findViewById(R.id.pressure_l);
		asugar = (EditText)findViewById(R.id.sugar_a);
		psugar = (EditText)findViewById(R.id.sugar_p);

		// 对于几个单一的项目版本 这几个输入框给一个焦点去掉 不可输入
		switch(AppConfig.getProduct()){
		case BLOODSUGAR:
			asugar.setFocusable(false);
			psugar.setFocusable(false);
			break;
		case WEIGHT:
			weight.setFocusable(false);
			break;
		default:
			break;
		}

		sugarblood = (EditText)findViewById(R.id.sugarblood);
		tc = (EditText)findViewById(R.id.tc);
		tg = (EditText)findViewById(R.id.tg);
		hdl = (EditText)findViewById(R.id.hdl);
		ldl = (EditText)findViewById(R.id.ldl);

		radioGroup = (RadioGroup)findViewById(R.id.sexual);
		// Maps the two radio buttons onto the sex codes "1" and "2". onResume checks the matching
		// button after loading userVo, which fires this listener with the same code again.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup rg, int checkId) {
				if(rg.getCheckedRadioButtonId() == R.id.radio0){
					userVo.sex = "1";
				}else if(rg.getCheckedRadioButtonId() == R.id.radio1){
					userVo.sex = "2";
				}
			}
		});

		rdate = (TextView)findViewById(R.id.rdate);
		fatliver = (TextView)findViewById(R.id.fatliver);
		fatliver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog(CheckBodyForm.this);
			}
		});

		// Receives the upload outcome posted by onUIExec: what 1 means success and 0 means
		// failure, with the server message in the bundle under "message".
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				Bundle b = msg.getData();
				// Re-enabled on every result, undoing the setEnabled(false) in onClick so the user
				// can submit again after a failure.
				findViewById(R.id.btn_lurureg).setEnabled(true);
				switch (msg.what) {
				case 1:

					// Broadcasts only for an unfinished task. One Intent is reused, so for
					// "checkbody" a filled waist and a filled HbA1c value give two broadcasts, the
					// second overwriting the "taskName" extra.
					if(AppConfig.getProduct() == Products.SECRETARY && taskName != null && isFinsh != null && isFinsh.equals("0")){
						Intent i = ActionUtil.getActionIntent(ActionUtil.ACTION_TASK_OK);
						if(taskName.equals("checkbody")){
							if(!userVo.kb.equals("")){
								i.putExtra("taskName", "waist");
								sendBroadcast(i);
							}
							if(!userVo.sugarblood.equals("")){
								i.putExtra("taskName", "hbalc");
								sendBroadcast(i);
							}
						}else{
							i.putExtra("taskName", taskName);
							sendBroadcast(i);
						}
					}

					// Shows the server's message in an alert after any broadcasts have gone out. A
					// failure shows only a fixed upload-failed toast and ignores the server
					// message.
					AppUtil.alertDialog("提示", AppUtil.getStringFromBundle(b, "message"), "确定", null, null, null, CheckBodyForm.this);
					break;
				case 0:
					AppUtil.toast("上传失败!");
					break;
				default:
					break;
				}
			}
		};

		findViewById(R.id.btn_lurureg).setOnClickListener(this);
		findViewById(R.id.rdate).setOnClickListener(this);

		bottom = (RelativeLayout)findViewById(R.id.bottom);
		// Outside SECRETARY, the shared bottom toolbar is built and its fourth tab is drawn as
		// selected; in SECRETARY the bar is hidden.
		if(AppConfig.getProduct() != Products.SECRETARY){
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(bottom, toolbar, flater);
			bottom.findViewById(R.id.tool_4).setBackgroundResource(R.drawable.n_toobar_sel);
			bottom.findViewById(R.id.img_4).setBackgroundResource(R.drawable.n_info_sel);
		}else{
			bottom.setVisibility(View.GONE);
		}

		if(AppConfig.getProduct() == Products.SECRETARY){
			isFinsh = getIntent().getStringExtra("isFinsh");
            taskName = getIntent().getStringExtra("taskName");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Reloads userVo from storage on every resume, so edits that were not submitted are replaced
	 * by the stored values when the screen returns.
	 */
	@Override
	protected void onResume() {

		userVo = UserDAO.getUserVoForHealthInput();

		// The most recent weight record, when there is one, takes precedence over the weight
		// stored on the user record.
		HashMap<String,String> map = WeightDAO.getinstance().getWeightLastInput();
		if (map!=null)
			userVo.weight = map.get("weight");

		age.setText(userVo.age);
		height.setText(userVo.height);
		weight.setText(userVo.weight);
		// The pressure_h view shows userVo.lpressure and the pressure_l view shows
		// userVo.hpressure. setValue reads them back the same crossed way, so each value
		// round-trips to its own field.
		hpressure.setText(userVo.lpressure);
		lpressure.setText(userVo.hpressure);
		asugar.setText(userVo.asugar);
		psugar.setText(userVo.psugar);
		sugarblood.setText(userVo.sugarblood);
		kb.setText(userVo.kb);
		tc.setText(userVo.tc);
		tg.setText(userVo.tg);
		hdl.setText(userVo.hdl);
		ldl.setText(userVo.ldl);

		// fatliver holds a numeric code from 0 to 3 matching the fatlivers labels; a code outside
		// that range leaves the text unchanged, and a non-numeric code makes parseInt throw.
		if(!userVo.fatliver.equals(""))
		switch (Integer.parseInt(userVo.fatliver)) {
		case 0:
			fatliver.setText("无");
			break;
		case 1:
			fatliver.setText("轻度");
			break;
		case 2:
			fatliver.setText("中度");
			break;
		case 3:
			fatliver.setText("重度");
			break;
		default:
			break;
		}

		// With no stored record date, today's date formatted by AppUtil.formatDate is used, and
		// that value is later split on "-" in submit.
		if(userVo.rdate.equals(""))
			userVo.rdate = AppUtil.formatDate(new Date());

		rdate.setText(userVo.rdate);

		if(userVo.sex.equals("1")){
			((RadioButton)findViewById(R.id.radio0)).setChecked(true);
		}else if(userVo.sex.equals("2")){
			((RadioButton)findViewById(R.id.radio1)).setChecked(true);
		}
		super.onResume();
	}

	/**
	 * Runs command 20 with JSON built from userVo. The caller, onClick, has already made sure sex,
	 * age, height and weight are non-empty.
	 */
	public void submit(){

		CmdTemplate.runCmd((byte) 20, "修改基本信息", new DefaultCmdImpl(){

				@Override
				public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj) throws Exception {

					// Any sex code other than "1", including an empty one, is sent as 2.
					jsonObj.put("sex", "1".equals(userVo.sex) ? 1 : 2);
					// Integer.parseInt throws NumberFormatException on a decimal such as "170.5",
					// so age, height, kb, the pressures and fatliver must be whole numbers.
					jsonObj.put("age", Integer.parseInt(userVo.age));
					jsonObj.put("height", Integer.parseInt(userVo.height));
					jsonObj.put("weight", Double.parseDouble(userVo.weight));
					jsonObj.put("phone", userVo.phone);
					jsonObj.put("bindphone",userVo. phone);
					jsonObj.put("password", userVo.password);

					// Optional measurements are added only when non-empty. sbp comes from
					// userVo.hpressure, dbp from userVo.lpressure, glu from psugar, clu from
					// asugar and hbalc from sugarblood.
					if(!AppUtil.isEmpty(userVo.hpressure))
						jsonObj.put("sbp", Integer.parseInt(userVo.hpressure));

					if(!AppUtil.isEmpty(userVo.lpressure))
						jsonObj.put("dbp", Integer.parseInt(userVo.lpressure));

					if(!AppUtil.isEmpty(userVo.psugar))
						jsonObj.put("glu", Double.parseDouble(userVo.psugar));

					if(!AppUtil.isEmpty(userVo.asugar))
						jsonObj.put("clu", Double.parseDouble(userVo.asugar));

					if(!AppUtil.isEmpty(userVo.sugarblood))
						jsonObj.put("hbalc", Double.parseDouble(userVo.sugarblood));

					if(!AppUtil.isEmpty(userVo.kb))
						jsonObj.put("kb", Integer.parseInt(userVo.kb));

					if(!AppUtil.isEmpty(userVo.tc))
						jsonObj.put("tc", Double.parseDouble(userVo.tc));

					if(!AppUtil.isEmpty(userVo.tg))
						jsonObj.put("tg", Double.parseDouble(userVo.tg));

					if(!AppUtil.isEmpty(userVo.hdl))
						jsonObj.put("hdl", Double.parseDouble(userVo.hdl));

					if(!AppUtil.isEmpty(userVo.ldl))
						jsonObj.put("ldl", Double.parseDouble(userVo.ldl));

					if(!AppUtil.isEmpty(userVo.fatliver))
						jsonObj.put("fatliver", Integer.parseInt(userVo.fatliver));

					// Turns the "yyyy-MM-dd" form produced by the date picker into eight digits,
					// for example a date ending "-03-05" becomes a string ending "0305". It needs
					// at least three dash-separated parts.
					String tdate[] = userVo.rdate.split("-");
					jsonObj.put("rdate", tdate[0]+tdate[1]+tdate[2]);
				}

				@Override
				public void recvTextOnBkExec(CmdResult result) throws Exception {

				}

				@Override
				public void onUIExec(CmdResult result) {

					// Only turns the result into a handler message; all UI work happens in
					// handleMessage.
					Message msg = handler.obtainMessage();

					if (result.isOk)
						msg.what = 1;
					else
						msg.what = 0;

					msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));

					handler.sendMessage(msg);
				}

		}, true);
	}

	public void onClick(View v) {

		boolean isOk = true;

		// Runs before the view id is checked, so even a tap on the date copies and clamps every
		// field into userVo.
		setValue();

		if (v.getId()==R.id.btn_lurureg) {

			// For an unfinished SECRETARY task, the waist or HbA1c value must be filled before the
			// general checks run.
			if(AppConfig.getProduct() == Products.SECRETARY && isFinsh != null && isFinsh.equals("0")){
				if(taskName != null && taskName.equals("waist") && userVo.kb.equals("")){
					AppUtil.toast("你当前完成的是腰围任务,请填写腰围！");
					return;
				} else if(taskName != null && taskName.equals("hbalc") && userVo.sugarblood.equals("")){
					AppUtil.toast("你当前完成的是糖化血红蛋白任务,请填写！");
					return;
				}
			}

			// Checks run in order and only the first failure is reported, with focus moved to the
			// offending field where there is one.
			if (userVo.sex.equals("")){
				AppUtil.toast("请选择性别!");
			}else if (userVo.age.equals("")){
				findViewById(R.id.age).requestFocus();
				AppUtil.toast("请录入年龄!");
			}else if (userVo.height.equals("")){
				findViewById(R.id.height).requestFocus();
				AppUtil.toast("请录入身高!");
			}else if (userVo.weight.equals("")){
				findViewById(R.id.weight).requestFocus();
				AppUtil.toast("请录入体重!");
			}
			else if ( !userVo.lpressure.equals("") && !userVo.hpressure.equals("") && Integer.parseInt(userVo.lpressure)>Integer.parseInt(userVo.hpressure)){
				findViewById(R.id.pressure_h).requestFocus();
				AppUtil.toast("舒张压必须小于收缩压！");
			}
			else {
				// Disabled until handler re-enables it, which blocks a second upload while one is
				// in progress. Local saves happen before the upload, so they persist even if the
				// upload fails.
				v.setEnabled(false);
				UserDAO.saveForHealthInput();
				WeightDAO.getinstance().saveWeightInput(userVo.weight, AppUtil.formatDate2(new Date()));
				submit();
			}

		} else if (v.getId()==R.id.rdate) {
			// Activity.showDialog(int) calls onCreateDialog only the first time for an id and
			// reuses that dialog afterwards.
			showDialog(0);
		} else {
			isOk = false;
		}
	}

	/**
	 * The item index i (0 to 3) becomes the fatliver code, which is the same mapping onResume uses
	 * to show the label.
	 */
	private void showDialog(Context c){

		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i)
			{
				userVo.fatliver = String.valueOf(i);
				fatliver.setText(fatlivers[i]);
			}
		};
		new AlertDialog.Builder(c).setIcon(R.drawable.setuparrow).setItems(fatlivers, listener1).show();
	}
    final String [] fatlivers = { "无","轻度","中度","重度"};

	/**
	 * The id is ignored and a date picker is always returned. It opens at the current date, not at
	 * the date already in rdate.
	 */
	protected Dialog onCreateDialog(int id) {

	    c = Calendar.getInstance();
	    int _year = c.get(Calendar.YEAR);
	    int _month = c.get(Calendar.MONTH);
	    int _day = c.get(Calendar.DAY_OF_MONTH);

	    return new DatePickerDialog(
	        this,
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(
	                DatePicker view,
	                int year,
	                int monthOfYear,
	                int dayOfMonth) {
	            	StringBuilder date = new StringBuilder();

	            	// DatePicker months are zero-based, so monthOfYear 2 becomes "3". It is then
	            	// zero-padded, giving "-03", and day 5 likewise gives "-05".
	            	String month = String.valueOf(monthOfYear+1);
	            	String day = String.valueOf(dayOfMonth);

	            	date.append(String.valueOf(year));
	            	date.append("-");

	            	if(monthOfYear+1 < 10){
	            		date.append("0");
	            		date.append(month);
	            	}else{
	            		date.append(month);
	            	}

	            	date.append("-");

	            	if(dayOfMonth < 10 ){
	            		date.append("0");
	            		date.append(day);
	            	}else{
	            		date.append(day);
	            	}
	            	// Keeps userVo and the visible text in step, because setValue never reads the
	            	// date field back.
	            	userVo.rdate = date.toString();
	            	rdate.setText(date.toString());
	            }
	        }, _year, _month, _day);
	}

	/**
	 * Copies every field into userVo and clamps numbers to the limits on userVo: index 0 of each
	 * range array is the maximum and index 1 is the minimum. With an age range of {100, 1}, an
	 * entry of 150 is stored and shown as 100. Empty fields are left empty and skipped.
	 */
	private void setValue(){

		userVo.age = getValueById(R.id.age);
		if(!userVo.age.equals("")){
			int ageIn = Integer.parseInt(userVo.age);
			// A value that is clamped is also written back to its EditText, so the user sees the
			// corrected number.
			if(ageIn > userVo.ageRange[0] ){
				userVo.age = String.valueOf(userVo.ageRange[0]);
				age.setText(userVo.age);
			}else if(ageIn < userVo.ageRange[1]){
				userVo.age = String.valueOf(userVo.ageRange[1]);
				age.setText(userVo.age);
			}
		}

		userVo.asugar =  getValueById(R.id.sugar_a);
		if(!userVo.asugar.equals("")){
			double asugarIn = Double.parseDouble(userVo.asugar);
			if(asugarIn > userVo.asugarRange[0] ){
				userVo.asugar = String.valueOf(userVo.asugarRange[0]);
				asugar.setText(userVo.asugar);
			}else if(asugarIn < userVo.asugarRange[1]){
				userVo.asugar = String.valueOf(userVo.asugarRange[1]);
				asugar.setText(userVo.asugar);
			}
		}

		// The checks come in the opposite order from the other fields, but the result is the same:
		// below [1] goes up to [1], and above [0] goes down to [0].
		userVo.hdl = getValueById(R.id.hdl);
		if(!userVo.hdl.equals("")){
			double hdlIn = Double.parseDouble(userVo.hdl);
			if(hdlIn < userVo.hdlRange[1] ){
				userVo.hdl = String.valueOf(userVo.hdlRange[1]);
				hdl.setText(userVo.hdl);
			}else if(hdlIn > userVo.hdlRange[0]){
				userVo.hdl = String.valueOf(userVo.hdlRange[0]);
				hdl.setText(userVo.hdl);
			}
		}

		userVo.height = getValueById(R.id.height);
		if(!userVo.height.equals("")){
			int heightIn = Integer.parseInt(userVo.height);
			if(heightIn > userVo.heightRange[0] ){
				userVo.height = String.valueOf(userVo.heightRange[0]);
				height.setText(userVo.height);
			}else if(heightIn < userVo.heightRange[1]){
				userVo.height = String.valueOf(userVo.heightRange[1]);
				height.setText(userVo.height);
			}
		}

		// The value read from the pressure_l view is stored as userVo.hpressure, clamped by
		// hpressureRange and written back to the lpressure view.
		userVo.hpressure = getValueById(R.id.pressure_l);
		if(!userVo.hpressure.equals("")){
			int hpressureIn = Integer.parseInt(userVo.hpressure);
			if(hpressureIn > userVo.hpressureRange[0] ){
				userVo.hpressure = String.valueOf(userVo.hpressureRange[0]);
				lpressure.setText(userVo.hpressure);
			}else if(hpressureIn < userVo.hpressureRange[1]){
				userVo.hpressure = String.valueOf(userVo.hpressureRange[1]);
				lpressure.setText(userVo.hpressure);
			}
		}

		userVo.kb = getValueById(R.id.kb);
		if(!userVo.kb.equals("")){
			int kbIn = Integer.parseInt(userVo.kb);
			if(kbIn > userVo.kbRange[0] ){
				userVo.kb = String.valueOf(userVo.kbRange[0]);
				kb.setText(userVo.kb);
			}else if(kbIn < userVo.kbRange[1]){
				userVo.kb = String.valueOf(userVo.kbRange[1]);
				kb.setText(userVo.kb);
			}
		}

		userVo.ldl = getValueById(R.id.ldl);
		if(!userVo.ldl.equals("")){
			double ldlIn = Double.parseDouble(userVo.ldl);
			if(ldlIn > userVo.ldlRange[0] ){
				userVo.ldl = String.valueOf(userVo.ldlRange[0]);
				ldl.setText(userVo.ldl);
			}else if(ldlIn < userVo.ldlRange[1]){
				userVo.ldl = String.valueOf(userVo.ldlRange[1]);
				ldl.setText(userVo.ldl);
			}
		}

		// The value read from the pressure_h view is stored as userVo.lpressure, clamped by
		// lpressureRange and written back to the hpressure view.
		userVo.lpressure = getValueById(R.id.pressure_h);
		if(!userVo.lpressure.equals("")){
			int lpressureIn = Integer.parseInt(userVo.lpressure);
			if(lpressureIn > userVo.lpressureRange[0] ){
				userVo.lpressure = String.valueOf(userVo.lpressureRange[0]);
				hpressure.setText(userVo.lpressure);
			}else if(lpressureIn < userVo.lpressureRange[1]){
				userVo.lpressure = String.valueOf(userVo.lpressureRange[1]);
				hpressure.setText(userVo.lpressure);
			}
		}

		userVo.psugar = getValueById(R.id.sugar_p);
		if(!userVo.psugar.equals("")){
			double psugarIn = Double.parseDouble(userVo.psugar);
			if(psugarIn > userVo.psugarRange[0] ){
				userVo.psugar = String.valueOf(userVo.psugarRange[0]);
				psugar.setText(userVo.psugar);
			}else if(psugarIn < userVo.psugarRange[1]){
				userVo.psugar = String.valueOf(userVo.psugarRange[1]);
				psugar.setText(userVo.psugar);
			}
		}

		userVo.sugarblood = getValueById(R.id.sugarblood);
		if(!userVo.sugarblood.equals("")){
			double sugarbloodIn = Double.parseDouble(userVo.sugarblood);
			if(sugarbloodIn > userVo.sugarbloodRang[0] ){
				userVo.sugarblood = String.valueOf(userVo.sugarbloodRang[0]);
				sugarblood.setText(userVo.sugarblood);
			}else if(sugarbloodIn < userVo.sugarbloodRang[1]){
				userVo.sugarblood = String.valueOf(userVo.sugarbloodRang[1]);
				sugarblood.setText(userVo.sugarblood);
			}
		}

		userVo.tc = getValueById(R.id.tc);
		if(!userVo.tc.equals("")){
			double tcIn = Double.parseDouble(userVo.tc);
			if(tcIn > userVo.tcRange[0] ){
				userVo.tc = String.valueOf(userVo.tcRange[0]);
				tc.setText(userVo.tc);
			}else if(tcIn < userVo.tcRange[1]){
				userVo.tc = String.valueOf(userVo.tcRange[1]);
				tc.setText(userVo.tc);
			}
		}

		userVo.tg = getValueById(R.id.tg);
		if(!userVo.tg.equals("")){
			double tgIn = Double.parseDouble(userVo.tg);
			if(tgIn > userVo.tgRange[0] ){
				userVo.tg = String.valueOf(userVo.tgRange[0]);
				tg.setText(userVo.tg);
			}else if(tgIn < userVo.tgRange[1]){
				userVo.tg = String.valueOf(userVo.tgRange[1]);
				tg.setText(userVo.tg);
			}
		}

		// Weight is parsed as a double, so decimals are allowed, unlike height and age.
		userVo.weight = getValueById(R.id.weight);
		if(!userVo.weight.equals("")){
			double weightIn = Double.parseDouble(userVo.weight);
			if(weightIn > userVo.weightRange[0] ){
				userVo.weight = String.valueOf(userVo.weightRange[0]);
				weight.setText(userVo.weight);
			}else if(weightIn < userVo.weightRange[1]){
				userVo.weight = String.valueOf(userVo.weightRange[1]);
				weight.setText(userVo.weight);
			}
		}
	}
}
