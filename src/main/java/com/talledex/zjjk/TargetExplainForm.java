/*
 * Shows a dialog-like explanation of effective exercise above a row of star images. The save
 * button and its prompt are hidden once the "reportComp" flag is set; otherwise save opens
 * HealthAssessForm. The close button and the back key both finish and broadcast
 * ACTION_FIRST_STEPSTAT. A touch that reaches the activity itself finishes without that broadcast.
 */
package com.talledex.zjjk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.StarUtil;
import com.talledex.zjjk.vo.SportResultVo;

public class TargetExplainForm extends BaseForm {
	private LinearLayout starList;
	private TextView titleText;
	private Button closeBtn;
	private MyDialog dialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.target_explain_n);
		
		starList = (LinearLayout) findViewById(R.id.star_list);
		titleText = (TextView) findViewById(R.id.target_title);
		String text = "<font color='#2593CC'>有效运动：</font><br/>指对改善健康状况，预防和治疗疾病以及愈后康复有明显促进作用的有氧运动，尤其能显著降低心血管病、糖尿病、结肠癌和乳腺癌等慢性病的风险和病死率。";
		titleText.setText(Html.fromHtml(text));
		updateSportResult();
		dialog = new MyDialog(this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		// The empty listener makes the layout clickable, so touches inside it are consumed and
		// never reach onTouchEvent, which would close the form.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

			}
		});

		if (UserDAO.getBoolean("reportComp", false)) {
			findViewById(R.id.save).setVisibility(View.GONE);
			findViewById(R.id.textPrompt).setVisibility(View.GONE);
		} else {
			bindOnClick(R.id.save);
		}

		closeBtn = (Button) findViewById(R.id.close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				ActionUtil.sendBroadcast(ActionUtil.ACTION_FIRST_STEPSTAT);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onClick(View v) {// 进入评估页
		// Looks up the assessment form by class name, then closes this one so it does not remain
		// underneath.
		Intent intent = new Intent(this, AppUtil
				.getClass("com.talledex.zjjk.HealthAssessForm"));
		startActivity(intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActionUtil.sendBroadcast(ActionUtil.ACTION_FIRST_STEPSTAT);
		}
		// Returns false even for back, so the key is not reported as handled.
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	private void updateSportResult() {
		SportResultVo vo = SportResultDAO.getVo();
		updateSportResult(vo);
	}

	private void updateSportResult(SportResultVo vo) {

		// The star row is filled only by StarUtil.prepareImageList on starList.
		StarUtil.prepareImageList(starList);
	}


}
