/*
 * Shows a service-introduction screen made of five HTML-formatted text blocks, plus one button
 * that leads on to the target tab. The boolean extra "isMenuCall" on the launching intent decides
 * how the screen behaves. Without that extra, creating the screen broadcasts ACTION_REGISTER_OK.
 * Leaving with Back then does what the button does: it switches to tab 2, broadcasts
 * ACTION_SHOW_TARGET and finishes. With the extra set, Back only closes the screen.
 */
package com.talledex.zjjk.sportStar;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talledex.zjjk.BaseForm;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;

public class HealthPlanForm extends BaseForm {
	private TextView welcome;
	private TextView foreword;
	private TextView healthHousekeeper;
	private TextView healthNote;
	private TextView healthExpected;
	private Button targetBut;
	/**
	 * Set once in onCreate from the launching intent and read again in onKeyDown to pick the Back
	 * behaviour.
	 */
	private boolean isMenuCall = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.healthplan_n);
		welcome = (TextView) findViewById(R.id.welcomeText);
		healthHousekeeper = (TextView) findViewById(R.id.healthHousekeeper);
		foreword = (TextView) findViewById(R.id.forewordText);
		healthNote = (TextView) findViewById(R.id.healthNote);
		healthExpected = (TextView) findViewById(R.id.healthExpected);
		targetBut = (Button) findViewById(R.id.setTargetBut);
		this.bindOnClick(R.id.setTargetBut);
		
		// Defaults to false when the extra is absent, so a plain launch takes the first-open path.
		isMenuCall = this.getIntent().getBooleanExtra("isMenuCall", false);
		
		if (!isMenuCall){
			// 第一次打开执行
			ActionUtil.sendBroadcast(ActionUtil.ACTION_REGISTER_OK);
		}
		
		
		// Runs of &nbsp; indent the first line, because Html.fromHtml collapses plain spaces.
		String forewordText = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
				+"欢迎您参加知己亚健康管理服务。本服务以卫生部倡导的“日行一万步、吃动两平衡、健康一辈子”为原则和方法，"
				+"帮助您健康、绿色的摆脱亚健康，让您精力充沛，睡眠良好，享受健康幸福生活。</div>";
		
		String welcomeText = "<div>● 有效运动监测与督导：教您掌握有效运动技能，为您"
				+"制定个性化的运动目标（即有效运动星星数量）并动态调整；<br/><br/>● 运动提示：依"
				+"据您的运动时间、速度、强度和持续时间等情况，提示您适当调整，以保证运动"
				+"对亚健康改善有效并安全；<br/><br/>● 运动分析：分析您每日运动达标及运动量、"
				+"运动时间、运动强度等情况，总结您每周、周月运动情况，督促、帮助您逐步形"
				+"成良好、健康、有效的运动习惯。<br/><br/>● 工间活动提醒：久坐时间太长，"
				+"提醒您起来活动活动筋骨；<br/><br/>● 吃动平衡指导：依据运动情况，为您制定"
				+"平衡膳食处方，指导您一日三餐吃什么、吃多少和怎么吃；</div>";
		
		String healthHousekeeperText = "<div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;知己亚健康管理服务为期一年，分四阶段完成服务。"
				+"每阶段都有一个目标，最终完成为您设定的总服务目标：建立良好的运动习惯，掌握吃动两平衡。<br/><br/>"
				+"● 第一阶段：1个月。让您先运动起来，每日至少完成1颗星星，也就是让灰色星星都被您点亮成黄色；<br/><br/>"
				+"● 第二阶段：2个月。帮助您建立运动习惯，每日至少完成2颗星星；按膳食量调整自己的饮食结构；<br/><br/>"
				+"● 第三阶段：3个月。帮助您巩固运动习惯，每日至少完成3颗星星；帮您掌握吃动两平衡，知道每天应吃多少，"
				+"吃什么，怎么吃；<br/><br/>● 第四阶段：6个月。让运动成为每天生活的一部分，动态调节吃、动能量平衡；"
				+"同时掌握一些日常保健、慢病防治等相关知识。</div>";
		
		String healthNoteText = "<div>● 本服务是以有效运动干预为核心，有运动禁忌者请遵医嘱；<br/><br/>● "
				+"本服务是以手机作为监测工具，因此，请运动时一定要佩带手机，"
				+"并让软件处于正常运行状态；<br/><br/>● 运动达标与否用星星数量表示，请注意"
				+"观察星星数量及颜色的变化，星星开裂表示运动过量，请注意调整；<br/><br/>● "
				+"运动前做准备活动，运动后做放松活动，运动时出现胸闷、憋气、心前区疼"
				+"痛、出虚汗等不适感觉，立即停止运动，并及时与医生联系；</div>";
		
		String healthExpectedText = "<div>● 美化形象，增强适应能力；改善睡眠，利于情"
				+"绪稳定；<br/><br/>● 精力充沛，恢复健康状态；调节身心，预防疾病发生。";
		
		// Html.fromHtml turns the <br/> tags into line breaks and renders the div text as styled
		// text; passing the raw strings would show the tags literally.
		foreword.setText(Html.fromHtml(forewordText));
		welcome.setText(Html.fromHtml(welcomeText));
		healthHousekeeper.setText(Html.fromHtml(healthHousekeeperText));
		healthNote.setText(Html.fromHtml(healthNoteText));
		healthExpected.setText(Html.fromHtml(healthExpectedText));
	} 
	@Override
	public void onClick(View view) {
		// Disabling the button first stops a second tap from repeating the tab switch and
		// broadcast before finish takes effect.
		targetBut.setEnabled(false);
		// 2 is the flag that MainForm.switchTab maps to the StepStatForm page.
		AppUtil.sendMsgSwitchTab(2);
		ActionUtil.sendBroadcast(ActionUtil.ACTION_SHOW_TARGET);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is always consumed here by returning true, so the base class never sees it; every
		// other key goes to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isMenuCall){
				this.finish(); // 后台更多中调用的，退出当前界面
			}else{
				// On this path Back acts like the button: move to tab 2, announce the target, then
				// close.
				if (!isMenuCall) {
					AppUtil.sendMsgSwitchTab(2);
					ActionUtil.sendBroadcast(ActionUtil.ACTION_SHOW_TARGET);
				}
				
				finish();
			}

			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	 
}
