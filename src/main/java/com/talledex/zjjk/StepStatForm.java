/*
 * Shows today's step count, energy and star rating, a daily activity graph and guidance text, and
 * lets the user share to Sina Weibo or start and stop a manual monitoring session. Broadcast
 * actions arrive through dispatchAction, which refreshes the views from SportResultDAO or
 * InteractiveDAO, or stops monitoring. One Handler carries the UI messages (0 hides the loading
 * view, 20 opens the Weibo share screen, 99 shows a network error toast) and also runs the delayed
 * Runnables that poll for the Weibo token and dim the screen. While a manual session runs (going
 * is true), the screen is kept on and dimmed to 0.1 after a minute without touches, and each
 * finger-down restores brightness and rearms the timer. Window flags and brightness go to this
 * activity's window for the SECRETARY product and to the parent activity's window otherwise.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.alarmReceiver.StopManualMonitorAlarmReceiver;
import com.talledex.zjjk.component.GraphView;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.thread.RunnableForSaveSensorData;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.SinaWeiboUtil;
import com.talledex.zjjk.utils.StarUtil;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportGraphVo;
import com.talledex.zjjk.vo.SportResultVo;
import com.talledex.zjjk.vo.TargetVo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 运动 主页面
 */
public class StepStatForm extends BaseForm {
	/**
	 * Request code for StepManualDialog; onActivityResult acts only on results that carry it
	 * together with RESULT_OK.
	 */
	static final int TEST_REQUESTCODE = 2;

	private TextView stepText;// 步数
	private TextView sportText;// 运动消耗命
	private ImageView historyImage;// 历史入口
	private Button refImage = null;;// 新浪微博
	private LinearLayout starLayout1;// 星级layout
	private LinearLayout starLayout2;// 星级layout
	private TextView target_starText;// 目标星级显示
	private TextView completeness_starText;// 目标完成情况显示
	private ImageView completeness_image;// 目标完成状态图片
	private RelativeLayout relativeLayout1;
	private GraphView graphView;

	private Handler handler;// 代理器
	private ProgressBar progressBar;// 进度条
	private RelativeLayout downR;// 加载信息
	private RelativeLayout guideRel;// 提示layout
	private float star_y = 0;
	private float stop_y = 0;
	/**
	 * Today's graph record, loaded by updateSportGuide; when it is null the share text falls back
	 * to a fixed message and the guide dialog does not open.
	 */
	private SportGraphVo todayData = null;
	/**
	 * Excess value from today's record, kept by updateSportGuide and reused by updateSportResult,
	 * so the star display keeps it when only step data changes.
	 */
	private int excess = 0;

	private ImageView magnifyImageView;
	/**
	 * Copy of the settings flag; when false, the manual start/stop button is shown.
	 */
	private boolean isAutoMonitor = false;

	/** 接收消息处理 */
	@Override
	public void dispatchAction(Context context, Intent intent, int id) {
		// Each case handles one broadcast action, and then the base class's dispatchAction runs as
		// well, except when the first-use case returns early.
		switch (id) {
		case ActionUtil.ACTION_UPDATE_GRAPH:
			if (downR != null) {
				downR.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
			updateSportGuide();
			break;
		case ActionUtil.ACTION_SPORT_STEP:
			updateSportResult(SportResultDAO.getVo());
			break;
		case ActionUtil.ACTION_TARGET_CHANGED:
			// Zero stars are drawn first to clear the old display, then the widget is refreshed
			// and updateSportResult redraws from current SportResultDAO values.
			StarUtil.showSportStar(starLayout1, starLayout2, 0,
					completeness_image, 0);
			AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
			updateSportResult();
			break;
		case ActionUtil.ACTION_RECEIVE_SENSOR_DATA:
			updateSportResult(SportResultDAO.getVo());
			break;
		case ActionUtil.ACTION_RESET_ZERO:
			// Reloaded before redrawing so the zeroed values are read rather than the previously
			// held ones.
			SportResultDAO.reload();
			updateSportResult();
			break;
		case ActionUtil.ACTION_APP_EXIT:
			finish();
			break;
		case ActionUtil.ACTION_STOP_MONITOR:
			// false because the stop arrived as a broadcast: the alarm is not cancelled again and
			// ACTION_STOP_MONITOR is not sent back out, which would loop.
			stopMonitor(false);
			break;
		case ActionUtil.ACTION_MONITOR_MODEL_CHANGE:
			updateMonitor();
			break;
		case ActionUtil.ACTION_SHOW_TARGET: {
			Intent regist = new Intent();
			regist.setClass(this, TargetExplainForm.class);
			startActivity(regist);
			break;
		}
		case ActionUtil.ACTION_FIRST_STEPSTAT:
			// "1" marks first use; it is reset to "0" so the explanation is shown only once. For
			// product "10" with the health plan hidden, the return skips both the target broadcast
			// and super.dispatchAction.
			String isFirst = BaseDAO.getSettingString("StepStatIsFirst", "0");
			if ("1".equals(isFirst)) {
				BaseDAO.saveParam("StepStatIsFirst", "0");
				if (AppConfig.getProductId().equals("10")
						&& !SettingDAO.getBoolean("isSHowHealthPlan", false)) {// 如果不显示健康方案则不显示健康手环型运动说明
					return;
				}
				ActionUtil.sendBroadcast(ActionUtil.ACTION_SHOW_TARGET);
			}
			break;
		default:
			break;
		}
		super.dispatchAction(context, intent, id);
	}

	/** 加载 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题名
		// The receiver is registered with a filter for the sensor-data action only.
		IntentFilter intentFilter = new IntentFilter(
				ActionUtil.getAction(ActionUtil.ACTION_RECEIVE_SENSOR_DATA));
		registerReceiver(actionReceiver, intentFilter);
		setContentView(R.layout.jibu_new);

		stepText = (TextView) findViewById(R.id.stepText);// 当前总步数
		sportText = (TextView) findViewById(R.id.sportText);// 运动消耗命
		historyImage = (ImageView) findViewById(R.id.historyImage);// 历史记录
		refImage = (Button) findViewById(R.id.refImage);// 新浪微博
		starLayout1 = (LinearLayout) findViewById(R.id.starLinearLayout1);// 运动星级提示
		starLayout2 = (LinearLayout) findViewById(R.id.starLinearLayout2);// 运动星级提示
		target_starText = (TextView) findViewById(R.id.target_starText);// 今日目标星级
		completeness_starText = (TextView) findViewById(R.id.completeness_starText);// 完成度文字
		magnifyImageView = (ImageView) findViewById(R.id.magnifyImageView);
		// Must come after magnifyImageView is looked up, because updateMonitor sets its visibility
		// and listener.
		updateMonitor();

		completeness_image = (ImageView) findViewById(R.id.completeness_image);
		guideRel = (RelativeLayout) findViewById(R.id.text_l);// 提示显示
		// 分享到微博
		refImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Disabled until sharing starts; run re-enables it on each waiting tick, and
				// message 20 re-enables it when sharing proceeds.
				refImage.setEnabled(false);
				// Binding starts only when no token exists; with a token already present, the
				// first poll tick finds it and the share opens about a second after the tap.
				if (SinaWeiboUtil.accessToken == null) {
					SinaWeiboUtil.createInstance(StepStatForm.this);
					SinaWeiboUtil.getInstance().bangdingSinaWeibo();
				}
				// run polls once a second until the Weibo access token exists, then sends message
				// 20. A new tap restarts the one poll instead of adding another.
				handler.removeCallbacks(run);
				handler.postDelayed(run, 1000);
			}
		});

		historyImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(StepStatForm.this,
						StepHistoryForm.class);
				startActivity(intent);
			}
		});
		// 画图区域
		graphView = (GraphView) findViewById(R.id.currDayGraph);
		// Created after the click listeners; they only reach handler when tapped, which happens
		// after onCreate has returned.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (downR != null) {
						downR.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					}

				} else if (msg.what == 20) {
					// SECRETARY writes the screenshot itself through shoot; other products ask for
					// it with the ACTION_SCREENSHOT broadcast.
					if (AppConfig.getProduct() == Products.SECRETARY) {
						shoot(StepStatForm.this);
					} else {
						ActionUtil.sendBroadcast(ActionUtil.ACTION_SCREENSHOT);
					}
					refImage.setEnabled(true);
					String text = "你还有没有更新数据!";
					if (todayData != null) {
						text = todayData.msg;
					}
					Intent it = new Intent(StepStatForm.this, WeiboShare.class);
					it.putExtra("com.weibo.android.accesstoken",
							SinaWeiboUtil.accessToken.getToken());
					it.putExtra("com.weibo.android.token.expires",
							SinaWeiboUtil.accessToken.getExpiresTime());
					it.putExtra("com.weibo.android.content", text);
					startActivity(it);
				} else if (msg.what == 99) {
					if (downR != null) {
						downR.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					}
					AppUtil.toast("网络异常!请稍后重试或设置网络！");
				}

			}

		};
		// 运动提示详情
		guideRel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Opens the full guide text in a dialog only when today's record exists.
				if (todayData != null) {
					final String msg = todayData.msg;
					// The message is converted with toDBC, passed through stringFilter and
					// indented with three spaces.
					String after_str = "   "
							+ AppUtil.stringFilter(AppUtil.toDBC(msg));
					final Dialog dialog = new Dialog(StepStatForm.this,
							R.style.dialog);
					dialog.setContentView(R.layout.step_showgurd_dialog);
					dialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					dialog.show();
					Window w = dialog.getWindow();
					WindowManager.LayoutParams wl = w.getAttributes();
					// SECRETARY places the dialog at x 0 and y equal to screen height minus the
					// decor view height, read after show().
					if (AppConfig.getProduct() == Products.SECRETARY) {
						View viewRef = w.getDecorView();
						wl.x = 0;
						int dialogHeight = viewRef.getHeight();
						int windowHeight = AppUtil.getScreenHeight(viewRef);
						wl.y = windowHeight - dialogHeight;
					} else {
						wl.x = 0;
						int screenWidth = AppUtil
								.getScreenWidth(starLayout1);
						// Other products use fixed offsets: widths above 240 up to 320 get y 53,
						// widths of 480 or more get 120, or 80 when the screen height is exactly
						// 800; any other width keeps the default y.
						if (screenWidth <= 320 && screenWidth > 240) {
							wl.y = 53;
						} else if (screenWidth >= 480) {
							wl.y = 120;
							// 800的分辨率;
							if (AppUtil.getScreenHeight(starLayout1) == 800) {
								wl.y = 80;
							}
						}
					}
					w.setAttributes(wl);
					ImageView lessenImageView = (ImageView) dialog
							.findViewById(R.id.lessenImageView);
					TextView gurdText = (TextView) dialog
							.findViewById(R.id.gurdtext);
					gurdText.setText(after_str);
					lessenImageView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				}
			}
		});

		/* 适应320分辨率 */
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		RelativeLayout sport_center = (RelativeLayout) findViewById(R.id.sport_center);
		int screeWidth = AppUtil.getScreenWidth(relativeLayout1);
		// Screens 320 wide or narrower shrink the top bar to 50 and the center area to 145;
		// LayoutParams heights are in pixels.
		if (screeWidth <= 320) {
			ViewGroup.LayoutParams params = relativeLayout1.getLayoutParams();
			params.height = 50;
			relativeLayout1.setLayoutParams(params);

			ViewGroup.LayoutParams params1 = sport_center.getLayoutParams();
			params1.height = 145;
			sport_center.setLayoutParams(params1);
		}

	}

	/**
	 * Reloads settings and shows the manual button only in manual mode. The listener opens
	 * StepManualDialog when no session runs and stops the session when one does; each call sets a
	 * new listener that replaces the old one.
	 */
	private void updateMonitor() {
		SettingDAO.reload();
		isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
		if (!isAutoMonitor) {
			magnifyImageView.setVisibility(View.VISIBLE);
			magnifyImageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (!going) {
						Intent i = new Intent(StepStatForm.this, StepManualDialog.class);
						startActivityForResult(i, TEST_REQUESTCODE);					
					} else {
						stopMonitor(true);
					}
				}

			});
		} else {
			magnifyImageView.setVisibility(View.GONE);
		}
	}

	/** 更新显示 */
	@Override
	protected void onResume() {
		// Both views are refreshed on every return. In manual mode, while the first-use flag is
		// still "0", StepStatReplainForm is opened, and it sets the flag to "1".
		updateSportGuide();
		updateSportResult();
		isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
		String isFirst = BaseDAO.getSettingString("StepStatIsFirst_SportStar", "0");
		if (!isAutoMonitor && "0".equals(isFirst)) {
			Intent intentFirst = new Intent();
			intentFirst.setClass(StepStatForm.this, StepStatReplainForm.class);
			startActivity(intentFirst);
		}

		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The extras arrive as strings and are parsed to int. With test false, its initial value,
		// the time goes to StopManualMonitorAlarmReceiver.start and monitoring begins; with test
		// true the three values feed test instead.
		if (requestCode == TEST_REQUESTCODE && resultCode == Activity.RESULT_OK) {
			int time = Integer.parseInt(data.getStringExtra("time"));
			
			if (test) {
				int duration = Integer.parseInt(data.getStringExtra("duration"));
				int energy = Integer.parseInt(data.getStringExtra("energy"));
				test(time, duration, energy);
			} else {
				StopManualMonitorAlarmReceiver.start(time);	
				startMonitor();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * going is set first because setAutoDim only schedules dimming while going is true.
	 */
	private void startMonitor() {
		going = true;
		if (AppConfig.getProduct() == Products.SECRETARY) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getParent().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The button image switches to the stop image; stopMonitor switches it back to start.
		magnifyImageView.setBackgroundResource(R.drawable.stop);
		Log.e("手动开启运动监测", "开始");
		// 定时调暗屏幕
		setAutoDim();
		ActionUtil.sendBroadcast(ActionUtil.ACTION_MANUAL_START);
	}

	/**
	 * isSend is true when the user stops the session here: the alarm is cancelled and
	 * ACTION_STOP_MONITOR is broadcast. It is false when the stop came from that broadcast.
	 */
	private void stopMonitor(boolean isSend) {
		if (isSend) {
			StopManualMonitorAlarmReceiver.stop();
		}
		going = false;
		magnifyImageView.setBackgroundResource(R.drawable.start);
		if (AppConfig.getProduct() == Products.SECRETARY) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getParent().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		Log.e("手动开启运动监测", "结束");
		// 取消尚未执行的调暗
		handler.removeCallbacks(autoDim);
		// Cleared so the next startMonitor can schedule a fresh dim timer.
		hasAutoDim = false;

		if (isSend) {
			ActionUtil.sendBroadcast(ActionUtil.ACTION_STOP_MONITOR);
		}

		// 恢复亮度
		setScreenBrightness(brightness);
	}

	/**
	 * Writes duration synthetic records, each holding 120 samples equal to energy, spaced 120
	 * seconds apart from today's midnight plus time seconds. For example, time 3600 and duration 3
	 * give records at 01:00, 01:02 and 01:04. Each record goes to RunnableForSaveSensorData, with
	 * a 500 ms sleep between records on the calling thread.
	 */
	private void test(int time, int duration, int energy) {
		Calendar c = Calendar.getInstance();
		AppUtil.clearHMS(c);

		long mil = c.getTimeInMillis() + time * 1000;

		for (int i = 0; i < duration; i++) {
			SensorDataVo sensorDataVo = new SensorDataVo();
			ArrayList<Integer> buffer = new ArrayList<Integer>(120);
			for (int j = 0; j < 120; j++) {
				buffer.add(energy);
			}
			sensorDataVo.buffer = buffer;
			// The calendar is set before mil advances, so the first record falls exactly at the
			// start time.
			c.setTimeInMillis(mil);
			mil += 1000 * 120;
			sensorDataVo.createTime = c.getTime();
			sensorDataVo.energy = 0;
			sensorDataVo.tsteps = 10000;
			sensorDataVo.updateTime = c.getTime();
			// Stars are copied from the current sport result rather than computed from the
			// synthetic samples.
			sensorDataVo.stars = SportResultDAO.getVo().stars;

			RunnableForSaveSensorData.execute(sensorDataVo);
			AppUtil.sleep(500);
		}
	}

	// 定时标识
	static final int delay = 1000 * 60; // 延迟 1分钟

	/**
	 * Polls for the Weibo access token every second and sends message 20 once it exists.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			if (SinaWeiboUtil.accessToken == null) {
				handler.postDelayed(run, 1000);
				// Re-enabled while waiting, so the user can tap again; the click listener then
				// restarts this poll.
				refImage.setEnabled(true);
			} else {
				handler.sendEmptyMessage(20);
			}
		}
	};
	
	boolean going = false;
	private boolean hasAutoDim = false;
	/**
	 * hasAutoDim keeps at most one autoDim pending, and going limits dimming to an active manual
	 * session.
	 */
	private void setAutoDim() {
		if (!hasAutoDim && going) {
			handler.postDelayed(autoDim, delay);
			Log.e("灰暗定时","定时");
			hasAutoDim = true;
		}
	}
	
	boolean test = false;
	/**
	 * Brightness restored on touch and when monitoring stops.
	 */
	float brightness = 0.8f;
	/**
	 * Clears the pending flag before calling setAutoDim, so while a session runs it reschedules
	 * itself and sets brightness 0.1 every minute.
	 */
	Runnable autoDim = new Runnable() {
		public void run() {
			hasAutoDim = false;
			setScreenBrightness(0.1f);
			setAutoDim();
			
		}
	};

	@Override
	public void onClick(View v) {
	}
	/**
	 * Loads today's record, keyed by today's formatDate2 string parsed as a long, and fills the
	 * energy, stars, guide text and graph. If the record is missing or its data is empty, it shows
	 * the no-exercise text, a screen-wide empty graph and zero stars. The target star text is set
	 * in both cases.
	 */
	public void updateSportGuide() {
		Date today = new Date();
		String weight = BaseDAO.getSettingString("weight", "50");
		String todayTime = AppUtil.formatDate2(today);
		todayData = InteractiveDAO.getinstance().getCurrDay(
				Long.parseLong(todayTime));
		if (todayData != null && todayData.data != null
				&& !todayData.data.equals("")) {
			sportText.setText("" + todayData.energy);
			int star = (int) todayData.stars;
			excess = todayData.excess;
			StarUtil.showSportStar(starLayout1, starLayout2, star,
					completeness_image, excess);
			String msg = todayData.msg;
			if (msg == null) {
				msg = "您今天还没有运动。";
			}
			// Only a non-null todayData.msg can exceed 25 characters, since the fallback text is
			// short, so the substring never reads a null msg.
			if (msg.length() > 25) {
				msg = todayData.msg.substring(0, 25);
			}
			setViewText(R.id.sportGuide, msg + "...");
			ViewGroup.LayoutParams params = graphView.getLayoutParams();
			int width1 = AppUtil.getScreenWidth(graphView);
			// Width is (comma-separated points + 1) times GraphView.padding, raised to the screen
			// width if smaller. For example, 10 points with padding 20 give 220, which becomes 480
			// on a 480-wide screen.
			int width2 = (todayData.data.split(",").length + 1) * GraphView.padding;

			params.width = width2;
			if (width2 <= width1) {
				params.width = width1;
			}
			graphView.setLayoutParams(params);
			graphView.init(todayData.data, todayData.time, weight);
			// Stars are stored in half units: 7 gives "3.5" and 8 gives "4".
			int count = star / 2;
			String starCount = "" + count;
			if (star % 2 != 0) {
				starCount = count + ".5";
			}
			completeness_starText.setText("已完成" + starCount + "颗");  

		} else {
			setViewText(R.id.sportGuide, "您今天还没有运动。");
			ViewGroup.LayoutParams params = graphView.getLayoutParams();
			params.width = AppUtil.getScreenWidth(graphView);
			graphView.setLayoutParams(params);
			graphView.init(null, null, weight);
			completeness_starText.setText("已完成0颗"); 

		}
		int targetStarCount = 0;
		// Target half units are rounded up to whole stars: 7 and 8 both give 4. Each
		// getTargetStars call loads the target again.
		if (getTargetStars() % 2 == 0) {
			targetStarCount = getTargetStars() / 2;
		} else {
			targetStarCount = getTargetStars() / 2 + 1;
		}
		target_starText.setText(targetStarCount + "颗星");
	}

	/** 重置运动结果显示 */
	private void updateSportResult() {
		// Reads the current sport result from SportResultDAO without reloading it.
		SportResultVo vo = SportResultDAO.getVo();
		updateSportResult(vo);
	}

	/** 重置运动显示 */
	private void updateSportResult(SportResultVo vo) {
		// Uses the same half-star formatting as updateSportGuide and the excess kept from its last
		// run.
		int star = vo.stars;
		StarUtil.showSportStar(starLayout1, starLayout2, star,
				completeness_image, excess);
		stepText.setText(String.valueOf(vo.totalStepCount));
		setViewText(R.id.sportText, vo.energy + "");
		int count = star / 2;
		String starCount = "" + count;
		if (star % 2 != 0) {
			starCount = count + ".5";
		}
		completeness_starText.setText("已完成" + starCount + "颗"); 

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any finger-down restores brightness and arms dimming if a session runs; returning true
		// consumes every touch event.
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setScreenBrightness(brightness);
			setAutoDim();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * 获取目标星星
	 */
	public static int getTargetStars() {
		// The target is capped at 16 half units, which is 8 whole stars; lower values pass
		// unchanged.
		TargetVo targetVo = UserDAO.loadTarget();
		int targetStar = targetVo.stars;
		if (targetStar > 16) {
			targetStar = 16;
		}
		return targetStar;
	}
	// 分享功能实现=====================================================================
	public static void shoot(Activity a) {
		try {
			// Renders the decor view into its drawing cache, crops off the status bar and writes a
			// PNG to IMAGE_PATH plus "screenShoot.png". Any exception is printed and not rethrown.
			View view = a.getWindow().getDecorView();

			Display display = a.getWindowManager().getDefaultDisplay();
			// The view is laid out to the full display size so the cache covers the whole screen.
			view.layout(0, 0, display.getWidth(), display.getHeight());

			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();

			Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());

			Rect frame = new Rect();
			a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is the status bar height. For example, a 480 by 800
			// display with top 38 yields a 480 by 762 bitmap starting at row 38.
			int statusBarHeight = frame.top;

			Bitmap b = Bitmap.createBitmap(bmp, 0, statusBarHeight,
					display.getWidth(), display.getHeight() - statusBarHeight);
			view.destroyDrawingCache();
			FileOutputStream fos = new FileOutputStream(AppUtil.IMAGE_PATH
					+ "screenShoot.png");
			if (null != fos) {
				try {
					// PNG is lossless, so the quality value 90 does not change the output.
					b.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setScreenBrightness(float value) {
		// Sets the window brightness override, from 0 to 1, on the same window that startMonitor
		// flags.
		WindowManager.LayoutParams lp;
		if (AppConfig.getProduct() == Products.SECRETARY) {
			lp = getWindow().getAttributes();
			lp.screenBrightness = value;
			getWindow().setAttributes(lp);
		} else {
			lp = getParent().getWindow().getAttributes();
			lp.screenBrightness = value;
			getParent().getWindow().setAttributes(lp);
		}
	}

}
