/*
 * Runs a sticky foreground Android service that reads the accelerometer and feeds each sample into
 * a SensorModel, using several java.util.Timer objects. onCreate loads settings and calls
 * startMonitorForConditional, which takes a partial wake lock and starts monitoring only in auto
 * mode. startMonitor creates the model and the sensor only when the last stored sensor date is
 * less than 5 days old. onActionSensorStart then schedules SensorTimerTask runs: tag 0 registers
 * the listener and a 100 ms catch timer, tag 1 catches, tag 2 saves on the upload schedule, and
 * tag 9 stops. Broadcast actions and screen on/off events arrive through dispatchAction, which
 * restarts or stops this chain.
 */
package com.talledex.zjjk.svc;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.talledex.zjjk.AppExceptHandler;
import com.talledex.zjjk.BaseService;
import com.talledex.zjjk.alarmReceiver.ALongRunningReceiverForRemind;
import com.talledex.zjjk.alarmReceiver.AlarmResetPluginReceiver;
import com.talledex.zjjk.alarmReceiver.InteractiveAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.PowerSwitchAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.TimerUploadAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.cmd.impl.Cmd33;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.cmd.impl.Cmd41;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.intentService.DataClearServcie;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.utils.ActionReceiver;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 传感器服务
 * 
 */
public class SensorService extends BaseService implements ActionReceiver.Callback, SensorEventListener {
	/**
	 * Stays null until startMonitor passes its 5-day check; startSensorDevice and stopSensorDevice
	 * both treat null as "sensor not set up" and do nothing.
	 */
	private SensorManager mSensorManager;
	private Sensor mSensor;
	/**
	 * Holds the daily start (tag 0) and end (tag 9) tasks; catchTimer runs tag 1 every 100 ms, and
	 * uploadTimer runs tag 2 on the model's upload schedule.
	 */
	private Timer sensorTimer;
	private Timer catchTimer;
	private Timer uploadTimer;
	/**
	 * Overwritten from settings in startMonitorForConditional; when false (continuous collection),
	 * startSensorDevice starts uploadTimer and stopSensorDevice cancels it.
	 */
	private boolean isPowerSaving = true;
	public PowerManager.WakeLock wakeLock;
	
	public SensorModel model;
	
	/**
	 * Minutes since midnight, built from parseTime's [hour, minute]; for example "08:30" gives 8 *
	 * 60 + 30 = 510.
	 */
	private int dailyStartTime;//每日开始时间(从0点到此时间内没有传感器数据)
	public int dailyEndTime;	//每日结束时间(从此时间到的24点内没有传感器数据)
	public int up30 = 0;
	public int up10 = 0;
	public static boolean showOpening = true;

	private boolean isAutoMonitor = true;
	
	/** 传感器采样速率 **/
	public static final int[] SENSOR_RATE_LIST = {
			SensorManager.SENSOR_DELAY_FASTEST,	//0s
			SensorManager.SENSOR_DELAY_GAME,		//0.02s
			SensorManager.SENSOR_DELAY_UI,		//0.06s
			SensorManager.SENSOR_DELAY_NORMAL,	//0.2s
		};
	
	/**
	 * Assigned at the end of onCreate so that static helpers such as s_wakeLockController can
	 * reach the running instance; it stays null before that.
	 */
	public static SensorService s_self;
	
	@Override
	public void onCreate() {
		super.onCreate();
		showOpening = false;
		// Must come first, because getNotification, startSensorService and the DAO calls below
		// reach the application through AppUtil.ctx.
		AppUtil.ctx = this.getApplicationContext();		//初始化Context
		SettingDAO.getImei();
		
		AppExceptHandler.bindExceptionHandler();
		// The completion tag is written only after clearing, so old data is cleared at most once
		// per day even if the service is created several times.
		if(!AppConfig.isDoAtToday("isClearYesterdayData")){
			DataClearServcie.clearYesterdayData();	//清理昨日及之前数据
			AppConfig.setCompleteTag("isClearYesterdayData");
		}
		
		// One receiver instance is registered once per screen action; onDestroy unregisters it
		// with a single call.
		actionReceiver = new ActionReceiver(this);
		registerReceiver(actionReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		registerReceiver(actionReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		
		// The first interaction fires after 30 * 60 = 1800 s, and later ones every 3600 s.
		InteractiveAlarmReceiver.setFriendAlarm(30 * 60, 3600);	//第一次互动起始时间为30分钟,其后间隔1小时
		
		startMonitorForConditional();
		
		Cmd34.uploadErrorLog();
		
		SensorService.s_self = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showOpening = false;
		StartupAlarmReceiver.setStartSportOnTime();
		ShutdownAlarmReceiver.setEndSportOnTime();
		AlarmResetPluginReceiver.setResetZeroOnTime();
		ALongRunningReceiverForRemind.setNextAlarm();
		
		// Notification id 1 keeps the service in the foreground; getNotification builds it fresh
		// on every start command.
		startForeground(1, getNotification());
		
		if(!AppConfig.isDoAtToday("isFetchServerParams")){
			Cmd09.execute();
		}
		// START_STICKY asks the system to recreate the service after it is killed; the alarms
		// above are rescheduled on each start.
		TimerUploadAlarmReceiver.setUploadAlarm();
		return Service.START_STICKY;
	}
	
	/**
	 * 根据当前条件启动运动采集或省电模式
	 * 
	 * 省电模式由省电模式开关及采集模式决定
	 */
	private void startMonitorForConditional() {
		// Settings are reloaded first so that isAutoMonitor and isPowerSaving reflect the latest
		// saved values before they are read.
		SettingDAO.reload(); 
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		isAutoMonitor = SettingDAO.getVo().isAutoMonitor;
		if(isAutoMonitor){
			// A wake lock is taken only in auto mode; it is released in onDestroy and before
			// re-evaluation on ACTION_MONITOR_MODEL_CHANGE.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "HealthSensor");//定义电源锁的类型和标记
			wakeLock.acquire();//执行		释放操作在SensorService
		}
		
		//启动省电模式.当前为自动采集状态,且省电开启
		isPowerSaving = SettingDAO.getVo().isPowerSaving;
		if(isPowerSaving && isAutoMonitor) {
			PowerSwitchAlarmReceiver.checkSportAlarm(120);
			Log.e("采集服务节电模式", "开启");
		}
		
		// In manual mode nothing starts here; sensing waits for ACTION_MANUAL_START, which calls
		// startMonitor.
		if (isAutoMonitor) {
			startMonitor();
		}
	}

	private void startMonitor() {
		// The last date is an int in yyyyMMdd form; both dates are parsed to midnight, so the
		// millisecond difference divided by 86,400,000 gives whole days (dates 3 days apart give
		// 3). If parsing fails, dayCount stays 0 and monitoring still starts.
		int lastDate = SensorDAO.getInstance().getLastDate();
		long dayCount = 0L;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			dayCount = ((sdf.parse(sdf.format(new Date()))).getTime() - (sdf.parse(lastDate + "")).getTime()) / (1000 * 60 * 60 * 24);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// At 5 or more days, the model and mSensorManager stay unset, so later startSensorDevice
		// calls return without registering anything.
		if(dayCount < 5){
			model = new SensorModel();
			// Broadcast 119 comes back through dispatchAction, where it resets the model.
			ActionUtil.sendBroadcast(119);	//重置模型
			
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			onActionSensorStart();
		}
	}
	
	/**
	 * 取得service的通知管理器：设置通知名称，及情况。
	 * 
	 * @return
	 */
	private Notification getNotification() {
		try {
			Intent notifyIntent = new Intent(AppUtil.ctx, AppUtil.getMainFormClass());
			ActionUtil.addAutoStartupTag(notifyIntent);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent for this request code, so
			// the tap always opens the main form with the auto-start tag.
			PendingIntent pendintent = PendingIntent.getActivity(AppUtil.ctx, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			Notification notification = new Notification();
			notification.icon = AppUtil.getTaskbarIconDrawable();// 设置图标
			notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;// 常驻通知,不可清除
			String appName = "";
			// The title depends on the configured product; an unmatched product leaves the title
			// empty.
			switch(AppConfig.getProduct()){
			case WEIGHT:
				appName = "知己体重管理";
				break;
			case SUBHEALTH:
				appName = "知己亚健康管理";
				break;
			case BLOODSUGAR:
				appName = "知己血糖管理";
				break;
			case SECRETARY:
				appName = "知己健康小秘书";
				break;
			case HOUSEKEEPER:
				appName = "知己健康管家";
				break;
			case SPORTSTAR:
				appName = "运动星计划";
				break;
			default:break;
			}
			notification = Notification.Builder.recoverBuilder(AppUtil.ctx, notification).setContentTitle(appName).setContentText("").setContentIntent(pendintent).build();// 设置标题内容
			return notification;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			unregisterReceiver(actionReceiver);
		} catch(Exception e){
			// A failed unregister is saved to the log table and does not stop the rest of
			// teardown.
			LogDAO.getInstance().save(e);
		}
		
		ThreadPool.shutdown();
		
		if (AppUtil.IS_WRITE_LOG) {
			AppUtil.writeLog(toString() + "    SensorService将要销毁");
		}
		try{
			StarFlicker.stopService();
		} catch(Exception e){
			e.printStackTrace();
		}
		releaseWakeLock();
		
		stopForeground(true);
		// The whole process ends here, so any cleanup has to stay above this call.
		System.exit(0);
	}
	
	@Override
	public void dispatchAction(Context context, Intent intent, int actionType) {
		// The switch handles custom actions; the screen checks below run afterwards for every
		// call, whatever actionType was.
		switch (actionType) {
		// Alarms and timers are rebuilt after reloading the params, so the new daily start and end
		// times take effect at once.
		case ActionUtil.ACTION_DAILY_SPORT_TIME_CHANGED://自动采集
			SettingDAO.loadSettingParams();
			StartupAlarmReceiver.setStartSportOnTime();
			ShutdownAlarmReceiver.setEndSportOnTime();
			this.onActionSensorStart();
			break;
		case ActionUtil.ACTION_MONITOR_MODEL_CHANGE:		//自动采集
			// The power-saving check is stopped using the old flags, before
			// startMonitorForConditional reloads them. The wake lock is released before it is
			// acquired again, so only one lock is held.
			clearSportData();
			if(isPowerSaving && isAutoMonitor){
				PowerSwitchAlarmReceiver.stopSportCheckAlarm();
			}
			releaseWakeLock();
			startMonitorForConditional();
			break;
		case ActionUtil.ACTION_MANUAL_START:			//开始采集
			SettingDAO.reload();
			// startMonitor creates the model and sensor, then calls onActionSensorStart, which in
			// manual mode schedules tag 0 for immediate start.
			startMonitor();
			break;
		case ActionUtil.ACTION_STOP_MONITOR:			//停止采集并清除运动数据
			clearSportData();
			stopSensorDevice(true);
			break;
		case ActionUtil.ACTION_RESET_ZERO:
			if(model != null){
				model.reset();
			}
			break;
		case 119:			//reset the model
			if(model != null){
				model.reset();
			}
			break;
		case ActionUtil.ACTION_APP_EXIT:
			this.onActionAppExit();
			break;
		case ActionUtil.ACTION_STAR_TIMER:
			StarFlicker.execute();
			break;
		case ActionUtil.ACTION_UPDATE_PLUGIN:
			AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
			break;
		// Both actions fall through to one handler that reloads the model's catch parameters.
		case ActionUtil.ACTION_SENSOR_SENSITIVITY_CHANGED:	//灵敏度改变
		case ActionUtil.ACTION_CMD0X09_PARAMS_CHANGED:
			if(model != null){
				model.updateCatchParams();
			}
			break;
		case ActionUtil.ACTION_SPORT_HINT:
			int type = intent.getIntExtra("type", 0);	//0表示日常提醒;非0表示运动目标达成,1=完成达标且无奖励,11=荣升铜星......
			SettingDAO.reload();
			// The sound file is named after the type; for example, type 11 plays MP3_PATH +
			// "11.yhky_mp3".
			if(type > 0 && SettingDAO.getVo().isMusicRemind){	//运动目标达成
				MusicPlayService.playFile(AppUtil.MP3_PATH + type + ".yhky_mp3");
			}
			break;
		default:
			break;
		}

		// intent.getAction() must not be null here. On screen off, interaction is rescheduled to
		// 60 s, then hourly, and this thread blocks for one second before timers restart.
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && isAutoMonitor){
			AppUtil.isScreenOn = false;
			InteractiveAlarmReceiver.setFriendAlarm(60, 3600);	//关屏取消上次设置的一小时的互动
			AppUtil.sleep(1000);
			this.onActionSensorStart();
		}
		// On screen on, timers restart, the widget and listeners are refreshed, Cmd33 runs once
		// per day, and Cmd41 runs every time.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) && isAutoMonitor) {
			AppUtil.isScreenOn = true;
			this.onActionSensorStart();
			AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null);
			ActionUtil.sendBroadcast(ActionUtil.ACTION_RECEIVE_SENSOR_DATA);
			if(!AppConfig.isDoAtToday("isGetCommonInfo")){
				Cmd33.execute(null);
			}
			Cmd41.execute();
		}
	}

	/**
	 * Synchronized because it is reached from broadcast dispatch, the constructor path and
	 * s_wakeLockController. It always tears down every timer before scheduling new ones.
	 */
	public synchronized void onActionSensorStart() {
		stopSensorDevice(true);
		sensorTimer = new Timer();
		Calendar calendar = Calendar.getInstance();
		if (isAutoMonitor) {
			String dayStart = SettingDAO.getVo().dayStartTime;
			int[] startTime = AppUtil.parseTime(dayStart);
			dailyStartTime = startTime[0] * 60 + startTime[1];//完整的时分时间点
			int[] endTime = AppUtil.parseTime(SettingDAO.getVo().dayEndTime);
			dailyEndTime = endTime[0] * 60 + endTime[1];
			
			// Seconds are cleared so the tasks fire on the exact minute. A java.util.Timer runs
			// past times immediately: with start 08:00 and end 20:00, a call at 21:00 runs both at
			// once, tag 0 finds 1260 outside the window, and tag 9 stops the sensor.
			AppUtil.clearHMS(calendar);//把一天的中时分秒清0
			calendar.set(Calendar.HOUR_OF_DAY, startTime[0]);
			calendar.set(Calendar.MINUTE, startTime[1]);
			sensorTimer.schedule(new SensorTimerTask(0), calendar.getTime());//每日设置一个定时采集
			calendar.set(Calendar.HOUR_OF_DAY, endTime[0]);
			calendar.set(Calendar.MINUTE, endTime[1]);
			sensorTimer.schedule(new SensorTimerTask(9), calendar.getTime());//每日结束运动采集定时器
		} else {
			// In manual mode, tag 0 is scheduled for now and starts the sensor without a
			// time-window check.
			sensorTimer.schedule(new SensorTimerTask(0), calendar.getTime());
		}
	}

	/**
	 * Runs on the Timer's own thread; the tag picks the action (0 start, 1 catch, 2 save, 9 stop),
	 * and any other tag does nothing.
	 */
	private class SensorTimerTask extends TimerTask {
		private int tag;

		public SensorTimerTask(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			switch (tag) {
			case 0:
				if(!isAutoMonitor){				//手动,开始运动时
					startSensorDevice();
					break;
				}
				Calendar calendar = Calendar.getInstance();
				int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
				boolean isActionTime = false;
				// The window is half-open: with start 480 and end 1320, a minute of 1320 does not
				// start sensing, and an end at or before the start never matches.
				if(now >= dailyStartTime && now < dailyEndTime){
					isActionTime = true;
				}
				if(isActionTime){
					startSensorDevice();		//定时开关采集,打开取样
				}
				break;
			case 1:
				if(model != null){
					model.catchSensor(false);		//true save,false catch
				}
				break;
			case 2:
				model.catchSensor(true);			//true save,false catch
				break;
			case 9:
				stopSensorDevice(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both helpers rely on AppUtil.ctx having been set.
	 */
	public static void startSensorService() {
		Intent intent = new Intent();
		intent.setClass(AppUtil.ctx, SensorService.class);
		AppUtil.ctx.startService(intent);
	}

	public static void stopSensorService() {
		Intent intent = new Intent();
		intent.setClass(AppUtil.ctx, SensorService.class);
		AppUtil.ctx.stopService(intent);
	}

	/**
	 * 关闭传感器及其它定时器 1.采样定时器 2.自动采集时的上传定时器 3.传感器监听
	 */
	public void stopSensorDevice(boolean isAll) {
		if (mSensorManager != null) {
			if (isAll) {
				AppUtil.cancelTime(sensorTimer);
				sensorTimer = null;
			}
			if (!isPowerSaving) {	//若不是省电模式(连续采集),则需立即取消上传任务
				AppUtil.cancelTime(uploadTimer);
				uploadTimer = null;
			}
			AppUtil.cancelTime(catchTimer);		//取消采样定时器
			catchTimer = null;
			mSensorManager.unregisterListener(this);//取消注册
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Raw accelerometer values are passed on; the listener is registered only after
		// startMonitor has created the model.
		model.setSensorData(event.values);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private void clearSportData() {
		if(model != null){
			model.reset(true);//算法清0之后再保存本次运动
			SportResultDAO.saveSteps();
			model.clearVo();
		}
	}

	private void onActionAppExit() {
		// Sport data is saved before alarms and threads are shut down. stopSelf then triggers
		// onDestroy, which finishes cleanup and exits the process.
		this.clearSportData();
		if(isPowerSaving && isAutoMonitor){		//退出应用时只取消省电模式的节电,其它情况由服务停止时自动取消
			PowerSwitchAlarmReceiver.stopSportCheckAlarm();//节电模式之下,所有采集时间都应该取消定时
		}
		InteractiveAlarmReceiver.stopFriendAlarm();
		SettingDAO.reload();	//退出APP时
		ThreadPool.shutdown();
		this.stopThisSevice();
	}
	
	private void stopThisSevice() {
		AppUtil.cancelStatusBarIcon();
		this.stopSensorDevice(true);
		this.stopSelf();
	}
	
	private void releaseWakeLock(){
		// The field is cleared only after a release, so startMonitorForConditional later creates a
		// new lock.
		if (wakeLock != null) {
			if(wakeLock.isHeld()){
				wakeLock.release();
				wakeLock = null;
			}
		}
	}
	
	/**
	 * 启动传感器开启.1.启动取样定时器 2.启动传感器监听.3.自动采集时启动上传定时任务捕获移动，catch方法仅保存移动距离，上传方法仅上传并切换
	 */
	private void startSensorDevice() {
		if(AppUtil.IS_WRITE_LOG){
			AppUtil.writeLog("启动传感器定时器");
		}
		// The previous catch timer is cancelled so that repeated starts do not stack several 100
		// ms tasks.
		if (catchTimer != null) {
			AppUtil.cancelTime(catchTimer);
		}

		if (mSensorManager == null) {	//startMonitor尚未启动传感器(手动模式未开始,或数据超过5天未上传)
			return;
		}
		mSensorManager.registerListener(this, mSensor, this.getSensorRate());//注册监听函数
		catchTimer = new Timer();
		// A period of 100 ms means about ten catches per second.
		catchTimer.schedule(new SensorTimerTask(1), 0, 100);//每100ms捕获一次计步
		if (!isPowerSaving && isAutoMonitor) {	//若不是省电模式(连续采集),则需每连采集时切换数据表
			startUploadTimer();
		}
	}

	/** 传感器采样速率 **/
	public static int getSensorRate() {
		return SensorService.SENSOR_RATE_LIST[2];
	}

	/** 启动定时上传任务 **/
	private void startUploadTimer() {
		AppUtil.cancelTime(uploadTimer);
		Calendar calendar = Calendar.getInstance();
		// The first save runs today at model.s2 minutes (s2 = 90 means 01:30), then every s3
		// minutes (s3 = 30 means 1,800,000 ms). A past start time runs immediately.
		calendar.set(Calendar.HOUR_OF_DAY, model.s2 / 60);
		calendar.set(Calendar.MINUTE, model.s2 % 60);
		calendar.set(Calendar.SECOND, 0);	//清空秒
		calendar.set(Calendar.MILLISECOND, 0);	//清空毫秒
		
		uploadTimer = new Timer();	//按设定的分钟间隔定时上传
		uploadTimer.schedule(new SensorTimerTask(2), calendar.getTime(), model.s3 * 60 * 1000);
	}
	
	/**
	 * 操作或查询唤醒锁
	 * @param action 1:获取唤醒锁,2:释放唤醒锁,3:查询是否持有,4:重新启动采集
	 * @return 查询时是否持有唤醒锁,其它情况为false
	 */
	public synchronized static boolean s_wakeLockController(int action){
		// Static synchronized locks the class, not the instance. Calls made with no instance
		// running, and unknown actions, return false.
		if(SensorService.s_self != null){
			switch(action){
			case 1: 
				SensorService.s_self.wakeLock.acquire();
				break;
			case 2:
				SensorService.s_self.wakeLock.release();
				break;
			case 3:
				return SensorService.s_self.wakeLock.isHeld();
			case 4:
				SensorService.s_self.onActionSensorStart();
				break;
			}
		}
		return false;
	}
}
