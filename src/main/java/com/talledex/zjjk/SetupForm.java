/*
 * Settings screen that loads the saved preferences through SettingDAO, shows them in rows, and
 * writes each change back as the user edits it. onCreate reloads the settings, binds the views,
 * fills the labels and check boxes from SettingDAO.getVo(), and only then attaches the listeners.
 * The daily start and end times are edited in onCreateDialog's time picker, which reads the shared
 * flag field to know which of the two it is editing; step sensitivity is picked from a list
 * dialog. Most changes are saved and then announced with an ActionUtil broadcast. The traffic,
 * Weibo and about rows each toggle an expandable panel and scroll it into view.
 */
package com.talledex.zjjk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.db.TrafficDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.ActivityUtils;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.SinaWeiboUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 设置界面
 */
public class SetupForm extends BaseForm {

	private LinearLayout ydks, ydjs, jblm, traffic, weibo, about;
	private Calendar c;
	private CheckBox voiceBox, powerBox, monitorBox;
	private TextView ydkstext;
	private TextView ydjstext;
	private TextView jblmtxt;
	private TextView voiceText;
	private TextView powerText;
	private Button weiboBtn;
	private TextView monitorText;
	private ScrollView myScrollView;
	private ImageView jb_i;
	private ImageView star_i;
	private ImageView end_i;
	private LinearLayout llLayout, weiboLayout, aboutLayout;
	private ImageView llImage, weiboImage, aboutImage;
	private RelativeLayout bottom;
	private LinearLayout edit_chaxun_l;
	private ImageView edit_chaxun;
	/**
	 * Which time the picker edits: 1 for the start time, 2 for the end time, 0 before either row
	 * is tapped. The row click handlers set it just before showDialog, and it is read both when
	 * the dialog is built and when a time is chosen.
	 */
	private int flag = 0;
	/**
	 * Held in memory only to choose the Weibo button's label and action. onCreate loads it from
	 * the stored setting and the button handler changes it.
	 */
	public String accessToken = null;
	/**
	 * Labels for step sensitivity. They are indexed both by the stored stepSensitivity value and
	 * by the position picked in the list dialog, so the stored value stays in 0 to 3.
	 */
	final String[] menu = new String[] {
			"最灵敏",
			"较灵敏",
			"一般",
			"不太灵敏" };
	final String[] menu1 = new String[] { "自动",
			"触摸"

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setup_n);

		// Called before any getVo() read below, so every label reflects the settings as reloaded.
		SettingDAO.reload();

		myScrollView = (ScrollView) findViewById(R.id.myScrollView);

		accessToken = BaseDAO.getSettingString("accessToken", "");
		// 底部导航菜单
		bottom = (RelativeLayout) findViewById(R.id.bottom);
		// The bottom toolbar is built for every product except SECRETARY, where it is hidden. The
		// fourth tool entry gets the selected backgrounds.
		if (AppConfig.getProduct() != Products.SECRETARY) {
			LayoutInflater flater = LayoutInflater.from(this);
			LinearLayout toolbar = null;
			ActivityUtils.setToolbar(bottom, toolbar, flater);
			edit_chaxun = (ImageView) bottom.findViewById(R.id.img_4);

			edit_chaxun_l = (LinearLayout) bottom.findViewById(R.id.tool_4);
			edit_chaxun_l.setBackgroundResource(R.drawable.n_toobar_sel);
			edit_chaxun.setBackgroundResource(R.drawable.n_info_sel);

		} else {
			bottom.setVisibility(View.GONE);
		}

		ydks = (LinearLayout) findViewById(R.id.setup_ks);
		ydjs = (LinearLayout) findViewById(R.id.setup_js);
		traffic = (LinearLayout) findViewById(R.id.setup_traffic);
		weibo = (LinearLayout) findViewById(R.id.setup_weibo);
		jblm = (LinearLayout) findViewById(R.id.setup_jb);
		about = (LinearLayout) findViewById(R.id.setup_about);
		llLayout = (LinearLayout) findViewById(R.id.lltext_l);
		weiboLayout = (LinearLayout) findViewById(R.id.weibotext_l);
		aboutLayout = (LinearLayout) findViewById(R.id.about_l);

		llImage = (ImageView) findViewById(R.id.ll_i);
		weiboImage = (ImageView) findViewById(R.id.weibo_i);
		aboutImage = (ImageView) findViewById(R.id.about_i);
		star_i = (ImageView) findViewById(R.id.star_i);
		end_i = (ImageView) findViewById(R.id.end_i);
		jb_i=(ImageView) findViewById(R.id.ju_i);
		voiceBox = (CheckBox) findViewById(R.id.setup_kqimgcheck);
		ydkstext = (TextView) findViewById(R.id.setup_kstext);
		ydjstext = (TextView) findViewById(R.id.setup_jstext);
		jblmtxt = (TextView) findViewById(R.id.setup_jbtext);
		voiceText = (TextView) findViewById(R.id.setup_kqimgtext);
		powerText = (TextView) findViewById(R.id.setup_powertext);
		powerBox = (CheckBox) findViewById(R.id.setup_powerbox);
		monitorText = (TextView) findViewById(R.id.monitor_text);
		monitorBox = (CheckBox) findViewById(R.id.monitor_box);
		weiboBtn = (Button) findViewById(R.id.weiboBtn);

		// An empty stored token means nothing is bound, so the button offers to bind; any other
		// value offers to unbind.
		if (accessToken.equals("")) {
			weiboBtn.setText("绑定微博");
		} else {
			weiboBtn.setText("解除绑定");
		}

		String startime = SettingDAO.getVo().dayStartTime;
		if (AppUtil.isNotEmpty(startime)) {
			ydkstext.setText("每日" + startime + "开始运动");
		}

		String endtime = SettingDAO.getVo().dayEndTime;
		if (AppUtil.isNotEmpty(endtime)) {
			ydjstext.setText("每日" + endtime + "结束运动");
		}

		boolean isMusicRemind = SettingDAO.getVo().isMusicRemind;

		if (isMusicRemind) {
			voiceBox.setChecked(true);
			voiceText.setText("自动语音提醒开启");
		} else {
			voiceBox.setChecked(false);
			voiceText.setText("自动语音提醒关闭");
		}

		boolean isPowerSaving = SettingDAO.getVo().isPowerSaving;

		if (isPowerSaving) {
			powerBox.setChecked(true);
			powerText.setText("节电模式已开启");
		} else {
			powerBox.setChecked(false);
			powerText.setText("节电模式已关闭");
		}

		boolean isAutoMonitor = SettingDAO.getVo().isAutoMonitor;

		if (isAutoMonitor) {
			monitorBox.setChecked(true);
			monitorText.setText("自动");
		} else {
			monitorBox.setChecked(false);
			monitorText.setText("手动");
		}

		String startTime = SettingDAO.getVo().dayStartTime;
		if (startTime != null) {
			ydkstext.setText("每日" + startTime + "开始运动");
		}

		String endTime = SettingDAO.getVo().dayEndTime;
		if (endTime != null) {
			ydjstext.setText("每日" + endTime + "结束运动");
		}

		// Used directly as an index into menu, so a stored value outside 0 to 3 would throw
		// ArrayIndexOutOfBoundsException here.
		int stepSensor = SettingDAO.getVo().stepSensitivity;

		jblmtxt.setText("计步灵敏度为" + menu[stepSensor]);


		jblm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == jblm) {
					jb_i.setBackgroundResource(R.drawable.n_setting_sel);
					// Calls the private showDialog(Context) overload, which shows the sensitivity
					// list, not the Activity's id-based showDialog used for the time pickers.
					showDialog(SetupForm.this);
				}
			}
		});
		

		traffic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == traffic) {
					// Each traffic value is divided by 1024 and formatted with grouping and at
					// most one decimal: 1536 gives "1.5" and 2048000 gives "2,000". The format
					// string reads four entries, so data must hold at least four items.
					int[] data = TrafficDAO.getTraffic();

					String[] ss = new String[data.length];
					DecimalFormat df = new DecimalFormat("#,###.#");
					for (int i = 0; i < ss.length; i++) {
						ss[i] = df.format(data[i] / 1024.0);
					}
					String s = String
							.format("<br/>日发送流量：%sK<br/>日接收流量：%sK<br/>月发送流量：%sK<br/>月接收流量：%sK<br/>",
									ss[0], ss[1], ss[2], ss[3]);
					// Each tap toggles the panel, and the text is refreshed only when the panel
					// opens.
					if (llLayout.getVisibility() == View.GONE) {
						llImage.setBackgroundResource(R.drawable.n_setting1_sel);
						llLayout.setVisibility(View.VISIBLE);
						((TextView) SetupForm.this.findViewById(R.id.lltext))
								.setText(Html.fromHtml(s));
						// Posted so the scroll runs after the newly visible panel has been laid
						// out; scrolling at once would not yet reach it.
						myScrollView.post(new Runnable() {
							@Override
							public void run() {
								myScrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}

						});

					} else {
						llImage.setBackgroundResource(R.drawable.n_setting1);
						llLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int result = weiboLayout.getVisibility();
				if (result == View.GONE) {
					weiboImage.setBackgroundResource(R.drawable.n_setting1_sel);
					weiboLayout.setVisibility(View.VISIBLE);

					myScrollView.post(new Runnable() {
						@Override
						public void run() {
							myScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				} else {
					weiboImage.setBackgroundResource(R.drawable.n_setting1);
					weiboLayout.setVisibility(View.GONE);
				}
			}
		});
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v == about) {
					// The version is read from AppUtil.getAppVersion and the text is rebuilt on
					// each tap.
					String text = "<br/>版本号码：V"
							+ AppUtil.getAppVersion()
							+ "<br/>客服电话：400-0000000<br/>业务网站：www.company.example<br/>服务提供：示例服务<br/>示例企业<br/>";

					int result = aboutLayout.getVisibility();
					if (result == View.GONE) {
						aboutImage
								.setBackgroundResource(R.drawable.n_setting1_sel);
						aboutLayout.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.about)).setText(Html
								.fromHtml(text));
						myScrollView.post(new Runnable() {
							@Override
							public void run() {
								myScrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					} else {
						aboutImage
								.setBackgroundResource(R.drawable.n_setting1);
						aboutLayout.setVisibility(View.GONE);
					}

				}
			}
		});

		ydks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == ydks) {
					// flag must be set before showDialog, because onCreateDialog reads it to pick
					// which stored time to preload and onTimeSet reads it to decide what to save.
					flag = 1;
					star_i.setBackgroundResource(R.drawable.n_setting_sel);
					end_i.setBackgroundResource(R.drawable.n_setting);
					showDialog(1);
				}
			}

		});

		ydjs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == ydjs) {
					// The end-time picker opens only after a start time has been stored
					// (non-null); otherwise a toast asks for the start time first.
					String startTime = SettingDAO.getVo().dayStartTime;
					if (startTime == null) {
						Toast.makeText(SetupForm.this.getApplicationContext(),
								"请先设置运动开始时间！", Toast.LENGTH_LONG).show();
					} else {
						flag = 2;
						star_i.setBackgroundResource(R.drawable.n_setting);
						end_i.setBackgroundResource(R.drawable.n_setting_sel);
						showDialog(2);
					}
				}
			}

		});

		// The listeners are attached only after setChecked above, so restoring the saved state in
		// onCreate neither saves again nor sends broadcasts.
		this.voiceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				boolean isAutoRemind;

				if (!isChecked) {
					isAutoRemind = false;
					voiceText.setText("语音提醒已关闭");
				} else {
					isAutoRemind = true;
					voiceText.setText("语音提醒已开启");
				}
				// Stored as 1 or 0 under isMusicRemind, the same field onCreate reads to restore
				// this check box.
				SettingDAO.saveParam("isMusicRemind", isAutoRemind ? 1 : 0);
			}
		});
		this.powerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				boolean isPowerSaving;
				if (isChecked) {
					Log.e("节电", "开启");
					powerText.setText("节电模式开启");
					isPowerSaving = true;
				} else {
					Log.e("节电", "关闭");
					powerText.setText("节电模式关闭");
					isPowerSaving = false;
				}
				SettingDAO.saveParam("isPowerSaving", isPowerSaving ? 1 : 0);
			}
		});
		this.monitorBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				boolean isAutoMonitor;
				if (isChecked) {
					Log.e("自动监测", "开启");
					monitorText.setText("自动");
					isAutoMonitor = true;
				} else {
					Log.e("自动监测", "关闭");
					monitorText.setText("手动");
					isAutoMonitor = false;
				}
				// The new mode is saved first, and then two broadcasts go out: stop monitoring,
				// then monitor model changed.
				SettingDAO.saveParam("isAutoMonitor", isAutoMonitor ? 1 : 0);
				ActionUtil.sendBroadcast(ActionUtil.ACTION_STOP_MONITOR);
				ActionUtil.sendBroadcast(ActionUtil.ACTION_MONITOR_MODEL_CHANGE);
			}
		});
		weiboBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Binding starts Weibo authorization through SinaWeiboUtil and flips the button at
				// once. The local field gets a non-empty value so the next tap takes the unbind
				// branch.
				if (accessToken.equals("")) {
					// 请求授权
					SinaWeiboUtil.createInstance(SetupForm.this);
					SinaWeiboUtil.getInstance().bangdingSinaWeibo();
					weiboBtn.setText("解除绑定");
					accessToken = "1";
				} else {
					// 清除保存的及内存中的授权
					BaseDAO.saveParam("accessToken", "");
					SinaWeiboUtil.accessToken = null;
					weiboBtn.setText("绑定微博");
					accessToken = "";
					AppUtil.toast("解绑成功！");
				}

			}
		});
	}

	/**
	 * Shows the sensitivity list. The tapped position is saved as the new sensitivity, shown using
	 * its label, and broadcast with ACTION_SENSOR_SENSITIVITY_CHANGED.
	 */
	private void showDialog(Context context) {


		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				SettingDAO.setStepSensitivity(which);
				jblmtxt.setText(menu[which]);
				jb_i.setBackgroundResource(R.drawable.n_setting);
				ActionUtil.sendBroadcast(ActionUtil.ACTION_SENSOR_SENSITIVITY_CHANGED);
			}
		};

		new AlertDialog.Builder(context).setIcon(R.drawable.setuparrow)
				.setItems(menu, listener).show();
	}

	/**
	 * The Activity keeps managed dialogs by id, so this runs only on the first showDialog for each
	 * id (1 or 2), and later opens reuse the dialog built then.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// The picker defaults to the current time of day. When the row named by flag has a stored
		// "HH:mm" value, that value replaces the default: "07:05" splits into hour 7 and minute 5.
		c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		if (flag == 1) {
			String s = SettingDAO.getVo().dayStartTime;
			if (AppUtil.isNotEmpty(s)) {
				String[] ss = s.split(":");
				hour = Integer.parseInt(ss[0]);
				minutes = Integer.parseInt(ss[1]);
			}
		} else if (flag == 2) {
			String s = SettingDAO.getVo().dayEndTime;
			if (AppUtil.isNotEmpty(s)) {
				String[] ss = s.split(":");
				hour = Integer.parseInt(ss[0]);
				minutes = Integer.parseInt(ss[1]);
			}
		}

		// The final true selects a 24-hour picker, which matches the HH:mm format of the stored
		// values.
		return new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {

						if (flag == 1) {
							// Zero-padded to HH:mm, the same form onCreateDialog parses back when
							// the picker opens.
							String startime=String.format("%02d:%02d",
									hourOfDay, minute);
							SettingDAO.setDayStartTime(startime);
							// The start time is saved before the start alarm is scheduled and
							// before the change is broadcast.
							StartupAlarmReceiver.setStartSportOnTime();
							ydkstext.setText("每日" + startime + "开始运动");
							Toast.makeText(SetupForm.this.getApplicationContext(),
									"为使本次时间设置有效，请设置运动结束时间！", Toast.LENGTH_LONG).show();
							ActionUtil.sendBroadcast(ActionUtil.ACTION_DAILY_SPORT_TIME_CHANGED);
							star_i.setBackgroundResource(R.drawable.n_setting);
						} else if (flag == 2) {
							String endtime =String.format("%02d:%02d",
									hourOfDay, minute);
							String startTime = SettingDAO.getVo().dayStartTime;
							// A plain string compare works because both sides are zero-padded
							// HH:mm. For "09:30" against "18:00", '0' < '1', so 09:30 comes
							// earlier; unpadded, "9:30" would sort after "18:00". An end time
							// equal to the start is rejected too, and when no start time is stored
							// any end time is accepted.
							if(startTime!=null && endtime.compareTo(startTime) <= 0){
								Toast.makeText(SetupForm.this.getApplicationContext(),
										"运动结束时间必须在开始时间之后！", Toast.LENGTH_LONG).show();
							}else{
								SettingDAO.setDayEndTime(endtime);
								ShutdownAlarmReceiver.setEndSportOnTime();
								ydjstext.setText("每日" + endtime + "结束运动");
								ActionUtil.sendBroadcast(ActionUtil.ACTION_DAILY_SPORT_TIME_CHANGED);
							}
							// The row icon is reset whether the end time was accepted or rejected.
							end_i.setBackgroundResource(R.drawable.n_setting);
						}
					}
				}, hour, minutes, true);
	}
}
