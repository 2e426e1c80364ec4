/*
 * Base screen for the app's tabbed main window, with the startup checks, server commands, action
 * dispatch and back-key handling shared by its subclasses. onCreate checks the SD card, prepares
 * data files and alarms, and then hands over to the subclass through doInOncreate. Broadcast
 * actions come in through dispatchAction, which can switch tabs, exit, take a screenshot or
 * refresh the main view. Tab highlighting works over the parallel arrays tool_l, toolImage and
 * imgStatus, which subclasses fill. The isOnRegisterOK flag links onRegisterOK to
 * onActionMainEnabled.
 */
package com.talledex.zjjk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talledex.zjjk.alarmReceiver.AlarmResetPluginReceiver;
import com.talledex.zjjk.alarmReceiver.InteractiveAlarmReceiver;
import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.cmd.impl.Cmd06;
import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.cmd.impl.Cmd33;
import com.talledex.zjjk.cmd.impl.Cmd39;
import com.talledex.zjjk.cmd.impl.Cmd41;
import com.talledex.zjjk.cmd.impl.SoftUpdate;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.SportResultVo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class IMainForm extends BaseGroupForm
{
	/**
	 * Static, so every instance shares it; onKeyDown reads it together with flag to decide whether
	 * Back is consumed.
	 */
	public static int tag = 0;
	/**
	 * Tab index that onActionMainEnabled restores; it starts at 2, doOnCreate takes it from the
	 * "switch" extra, and it becomes 0 when a guide page is required.
	 */
	private int page = 2;
	protected  LinearLayout bodyView;
	protected  LinearLayout[] tool_l = new LinearLayout[5];
	protected  ImageView[] toolImage = new ImageView[5];
	/**
	 * Per tab, index 0 holds the unselected image resource and index 1 the selected one.
	 */
	protected  int[][] imgStatus = new int[5][2];
	/**
	 * Once set it stays true for this instance, so Cmd09 runs at most once and onActionMainEnabled
	 * stops re-switching tabs.
	 */
	private boolean isOnRegisterOK = false;
	
	protected abstract void initContextView();
	protected abstract void doInOncreate();
	protected abstract void switchTab(int idx);
	
	/**
	 * When data is non-null, its "which" extra replaces noticesTabIdx. Each of the five tabs is
	 * then repainted, and an index outside 0 to 4 leaves every tab unselected before the abstract
	 * switchTab receives it.
	 */
	protected void switchTab(Intent data, int noticesTabIdx) {
		if (data != null) {
			noticesTabIdx = data.getExtras().getInt("which");
		}

		for (int i = 0; i < imgStatus.length; i++) {
			if (i == noticesTabIdx) {
				tool_l[i]
						.setBackgroundResource(R.drawable.n_toobar_sel);
				toolImage[i].setBackgroundResource(imgStatus[i][1]);
			} else {
				tool_l[i]
						.setBackgroundResource(R.drawable.n_toobar_nosel);
				toolImage[i].setBackgroundResource(imgStatus[i][0]);
			}
		}
		switchTab(noticesTabIdx);
	}
	
	public void dispatchAction(Context fromCtx, Intent actionData, int actionId) {
		switch (actionId) {
		case ActionUtil.ACTION_SWITCH_TAB:
			switchTab(actionData, -1);
			break;
		
		case ActionUtil.ACTION_SHOW_SURVEY: // 下载了新的调查问卷
			startActivity(new Intent(this, SurveyAssessForm.class));
			break;
		
		case ActionUtil.ACTION_DAILY_SPORT_TIME_CHANGED: // 主窗口重新出现时触发
		case ActionUtil.ACTION_MAIN_ENABLED:
			if(AppUtil.isSportTimeAndRun()){
				SensorService.startSensorService();
			}
			onActionMainEnabled();
			break;
			
		case ActionUtil.ACTION_APP_EXIT:
			ThreadPool.shutdown();
			boolean isAutoStartup = actionData.getBooleanExtra("isAutoStartup", false); //是否是开机启动
			// An exit from automatic startup first posts a status bar notice. Its fifth argument
			// is true when the hour is 22 or later. The notice stays for 2.5 seconds before the
			// icon is cancelled.
			if(isAutoStartup){
				AppUtil.sendStatusBarMsg(0, 
						0,"定时关闭知己健康管理系统！",null,
						Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 22,0);
				AppUtil.sleep(2500);
				AppUtil.cancelStatusBarIcon();
			}
			InteractiveAlarmReceiver.stopFriendAlarm();
			finish();
			break;
			
		case ActionUtil.ACTION_REGISTER_OK:
			onRegisterOK();
			break;
			
		case ActionUtil.ACTION_SCREENSHOT:
			IMainForm.shoot(IMainForm.this);
			break;
		default:
			super.dispatchAction(fromCtx, actionData, actionId);
		}
	}
	
	protected void onRegisterOK() {
		AppUtil.ctx = getApplicationContext();
		// The application context is set on every call, but only the first call runs Cmd09, and a
		// failure there is printed and not retried.
		if (!isOnRegisterOK) {
			isOnRegisterOK = true;
			try {
				Cmd09.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only honours window features requested before content is set, so this comes
		// before initContextView.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		initContextView();
		AppUtil.init(getApplicationContext());
		
		/**-- 判断是否已删除 --*/
		if(!UserDAO.isCanRun()){
			SettingDAO.saveParam("s9", "0");
			AppUtil.sleep(500);
		}
		/**--/ 判断是否已删除 --*/
		
		if (!AppUtil.checkSDCard()) {
			AppUtil.sendStatusBarMsg(0, 0, "程序启动失败！请插入SD卡！", 0);
			AppUtil.sleep(2000);
			finish();
			return;
		}
		
		//判断缓存文件
		AppUtil.syncAppDataFile();
		
		String delFriend = BaseDAO.getCommonString("DelFriend", "");
		if(AppUtil.isNotEmpty(delFriend)){
			BaseDAO.saveCommonString("", "DelFriend");
			new AlertDialog.Builder(this).setTitle("提示").setMessage(delFriend)
			.setPositiveButton("确定", null).show();
		}
		AlarmResetPluginReceiver.setResetZeroOnTime();
		
		try {
			// This is set to true, so the else branch runs and the root directory is created
			// before doInOncreate.
			boolean isAutoStartup = true;
			if(!isAutoStartup && !AppUtil.isNetworkAvailable()){	//设置网络
				AppUtil.setNetwork(this);
			}else{	//默认启动程序
				File rootFile = new File(AppUtil.ROOT_PATH);
				if (!rootFile.exists()) // 如果sd卡没有根（ROOT）目录则生成
					rootFile.mkdirs();
				doInOncreate();
			}
		} catch (Exception e) {
			AppUtil.sendStatusBarMsg(0, 0, "启动应用失败！", 0);
			AppUtil.sleep(2000);
			LogDAO.getInstance().save(e);
			finish();
		}
	}
	
	protected void doOnCreate() {
		InteractiveAlarmReceiver.setFriendAlarm(1, 120);
		Cmd39.execute(null);
		
		// If server parameters were already fetched today, only Cmd09's after-execution step runs,
		// with null, and its exceptions are ignored; otherwise the full command runs.
		if(AppConfig.isDoAtToday("isFetchServerParams")){ //判断当天是否运行过Cmd09
			Cmd09 cmd09 = new Cmd09();
			try {
				cmd09.onAfterBkExec(null);
			} catch (Exception e) {}
		}else{
			Cmd09.execute();
		}
		LogDAO.getInstance().deleteHistory(); // 删除历史日志
		//程序启动时获取通用信息
		if(!AppConfig.isDoAtToday("isGetCommonInfo")){
			Cmd33.execute(null);
		}
		Cmd41.execute();
		if (SettingDAO.isUpdateSoft() > 0) {
			SoftUpdate.download(this);
		}

		page = getIntent().getIntExtra("switch", 2);
		switchTab(page);

		// Stays 0 if parsing fails, and then no warning dialog appears.
		long days = 0;
		int date = SensorDAO.getInstance().getLastDate();

		try {
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMdd");

			// Both dates are reduced to yyyyMMdd so the difference counts whole days. For example,
			// a last sensor date three days before today gives 3 and the first dialog, five or
			// more gives the second, and a future date gives a negative value and no dialog.
			Date d1 = tempDate.parse(tempDate.format(new java.util.Date()));
			// 得到日期a
			java.util.Date d2 = tempDate.parse(date + "");
			// 得到日期b
			long diff = d1.getTime() - d2.getTime();
			// 此处得到的为毫秒数
			days = diff / AppUtil.DAY_MILLISECOND;
			// 得到得天数差
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		if ((days >= 3 && days < 5)) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("提示");
			dialog.setMessage("你已经有超过3天时间没有上传运动了,"
					+ 5
					+ "天过后软件将不再采集步数,请及时连网上传数据！");
			dialog.setButton("确定", listener);
			dialog.show();
		} else if (days >= 5) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("提示");
			dialog.setMessage("你已经有超过" + 5
					+ "天时间没有上传运动了,软件不再为你采集步数,如需正常工作，请连接网络上传数据即可！");
			dialog.setButton("确定", listener);
			dialog.show();
		}

		// At most once per day, Cmd06 runs when SensorDAO reports no data to upload, and otherwise
		// Cmd05.testUpload runs.
		if (!AppConfig.isDoAtToday("getOnlyData")){
			if (!SensorDAO.getInstance().isUploadData()) {
				Cmd06.execute();
			} else{
				Cmd05.testUpload();
			}
		}
	}
	
	protected int flag = 0;
	
	/**
	 * Does nothing, so the dialogs' button only closes them.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
        	
        }
    };
	/**
	 * 是否需要显示教程页面
	 */
	public static boolean isRequiredShowGuidForm() {
		SportResultVo vo = SportResultDAO.getVo();
		// True when guidCount is positive, or when guide is non-empty and type is positive.
		return (vo.guidCount > 0 || (AppUtil.isNotEmpty(vo.guide) && vo.type > 0));
	}
	
	/**
	 * 主窗口重新出现时触发
	 * 如：SubForm返回时、MainForm重新得到焦点时
	 */
	public void onActionMainEnabled() { //子窗口返回后设置page为显示的默认窗口
		if(isRequiredShowGuidForm()) {
			page = 0;
		} 
		if(!isOnRegisterOK) {
			switchTab(null, page);
		}
	}
	
	protected void onResume() {
		// Step updating is switched on and a sensor data broadcast is sent before super.onResume;
		// onDestroy switches it off again.
		AppUtil.isUpdateStep = true;
		ActionUtil.sendBroadcast(ActionUtil.ACTION_RECEIVE_SENSOR_DATA);
		super.onResume();
	}
    
	public void onDestroy() {
		//关闭步数记录
    	AppUtil.isUpdateStep = false;
		super.onDestroy();
	}
	
    protected void onPause() {
    	super.onPause();
    }
    
    @SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// With flag 3 and the shared tag 1, Back resets tag, sends ACTION_WEIGHT_BACK unless
			// the product is SPORTSTAR, and is consumed. Otherwise the friend alarm is reset, a
			// finish broadcast is sent, and the activity closes.
			if(flag == 3 && tag == 1){
				tag = 0;
				if(AppConfig.getProduct()!=Products.SPORTSTAR){
					ActionUtil.sendBroadcast(ActionUtil.ACTION_WEIGHT_BACK);
				}
				return true;
			}else{
				InteractiveAlarmReceiver.setFriendAlarm(60, 3600);
				ActionUtil.sendBroadcast(ActionUtil.ACTION_ACTIVITY_FINISH);
				finish();
				return super.onKeyDown(keyCode, event);
			} 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**手机截图*/
	public static void shoot(Activity a) { 
		try { 
			View view = a.getWindow().getDecorView(); 
			Display display = a.getWindowManager().getDefaultDisplay(); 
			// The decor view is laid out to the full display size so the drawing cache covers the
			// whole screen.
			view.layout(0, 0, display.getWidth(), display.getHeight()); 
			view.setDrawingCacheEnabled(true); 
			view.buildDrawingCache(); 
			Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache()); 
			Rect frame = new Rect(); 
			a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
			// The top of the visible frame is taken as the status bar height and cropped off; for
			// example, an 800-pixel display with a 38-pixel bar gives a 762-pixel-high image.
			int statusBarHeight = frame.top; 
			bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, display.getWidth(),display.getHeight() - statusBarHeight); 
			//存图片 
			view.destroyDrawingCache();
			FileOutputStream fos;
			// The fixed file name means each screenshot replaces the previous one; the quality
			// value 90 has no effect on lossless PNG.
			fos = new FileOutputStream(AppUtil.IMAGE_PATH+"screenShoot.png");
			if(null != fos){
				try {
					bmp.compress(Bitmap.CompressFormat.PNG, 90, fos); 
					fos.flush(); 
				} finally {
					fos.close(); 
				}
			}		 
		} catch (Exception e) { 
			e.printStackTrace(); 
		} 
	}
}
