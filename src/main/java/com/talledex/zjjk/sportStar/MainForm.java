/*
 * Runs the main tabbed container. On creation it may start the opening screen, send an
 * unregistered user toward registration, or continue through doOnCreate only when registration
 * already exists. initContextView fills the inherited arrays for the five tab images, their
 * containers and each tab's normal and pressed drawables. switchTab swaps an embedded activity
 * into the body area for tabs 0, 2 and 4, then broadcasts for tabs 0 and 2.
 */
package com.talledex.zjjk.sportStar;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talledex.zjjk.HealthGuidForm;
import com.talledex.zjjk.IMainForm;
import com.talledex.zjjk.StepStatForm;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.SettingDAO;

public class MainForm extends IMainForm {
@Override
	protected void doInOncreate() {
		// 程序新启动时先显示启动界面，未注册时由它转到注册页面
		boolean isOpening = SensorService.showOpening;
		// The static flag is cleared as soon as it is read, so later creations skip the opening
		// screen until something sets the flag again.
		if (isOpening) {
			SensorService.showOpening = false;
			startActivity(new Intent(this, OpeningForm.class));
		}
		// 判断恢复客户信息
		if (SettingDAO.isNotRegisted()) {
			// Only when no opening screen was started does this go straight to RegisterForm; in
			// both unregistered cases doOnCreate is skipped.
			if (!isOpening) {
				Intent intent = new Intent(this, RegisterForm.class);
				startActivity(intent);
			}
		} else {
			MainForm.this.doOnCreate();
		}
	}

	@Override
	protected void initContextView() {
		setContentView(R.layout.main);
		bodyView = (LinearLayout)findViewById(R.id.body1);
		
		// Index 0–4 is shared by toolImage, tool_l, the imgStatus rows and the switchTab flags.
		toolImage[0] = (ImageView) findViewById(R.id.img_0);
		toolImage[1] = (ImageView) findViewById(R.id.img_1);
		toolImage[2] = (ImageView) findViewById(R.id.img_2);
		toolImage[3] = (ImageView) findViewById(R.id.img_3);
		toolImage[4] = (ImageView) findViewById(R.id.img_4);
		
		tool_l[0] = (LinearLayout) findViewById(R.id.tool_0);
		tool_l[1] = (LinearLayout) findViewById(R.id.tool_1);
		tool_l[2] = (LinearLayout) findViewById(R.id.tool_2);
		tool_l[3] = (LinearLayout) findViewById(R.id.tool_3);
		tool_l[4] = (LinearLayout) findViewById(R.id.tool_4);

		// 0:正常图 1:按下图 
		imgStatus[0][0] = R.drawable.n_common_nosel;
		imgStatus[0][1] = R.drawable.n_common_sel;

		imgStatus[1][0] = R.drawable.n_luru_nosel;
		imgStatus[1][1] = R.drawable.n_luru_sel;
		
		imgStatus[2][0] = R.drawable.n_sport_nosel;
		imgStatus[2][1] = R.drawable.n_sport_sel;
		
		imgStatus[3][0] = R.drawable.hd;
		imgStatus[3][1] = R.drawable.hd_sel;

		imgStatus[4][0] = R.drawable.n_info_nosel;
		imgStatus[4][1] = R.drawable.n_info_sel;
	}

	@Override
	public void switchTab(int flag) {
		// Flags 1, 3 and any other value fall to default and leave the current body page in place.
		switch (flag) {
		case 0: {
			// Clearing first keeps a single embedded page in the body; the class name serves as
			// that page's LocalActivityManager id.
			bodyView.removeAllViews();
			Intent temp = new Intent(this, HealthGuidForm.class);
			bodyView.addView(getLocalActivityManager().startActivity(
					HealthGuidForm.class.getName(), temp).getDecorView());
			// Sent only after the page's view has been attached to the body.
			ActionUtil.sendBroadcast(ActionUtil.ACTION_SPORT_STEP);
			break;
		}

		case 2: {
			bodyView.removeAllViews();
			Intent temp = new Intent(this, StepStatForm.class);
			bodyView.addView(getLocalActivityManager().startActivity(
					StepStatForm.class.getName(), temp).getDecorView());
			ActionUtil.sendBroadcast(ActionUtil.ACTION_FIRST_STEPSTAT);
			break;
		}

		case 4: {
			bodyView.removeAllViews();
			Intent temp = new Intent(this, MoreFunctionForm.class);
			bodyView.addView(getLocalActivityManager().startActivity(
					MoreFunctionForm.class.getName(), temp).getDecorView());
			break;
		}

		default:
			break;
		}
	}
}
