/*
 * Runs reminder alarms through one AlarmManager slot. setNextAlarm asks CommonDao for the next
 * pending AlarmVo and schedules a broadcast back to this receiver carrying its ids, day and wait
 * values; when no alarm is left, it cancels the slot. onReceive rearms the slot, may advance the
 * reminder's status, then opens AlarmShowForm. setWarnAlarm stores a Remind and rebuilds its alarm
 * rows. The static methods all depend on AppUtil.ctx being set.
 */
package com.talledex.zjjk.alarmReceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.db.CommonDao;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.utils.AlarmLightGreenRoom;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.AlarmVo;
import com.talledex.zjjk.vo.Remind;

/**
 * AlarmManager定时唤醒机制
 * 
 * 提醒闹钟
 *
 */
public class ALongRunningReceiverForRemind extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The process may have been started by this broadcast, and the static scheduling calls
		// below need AppUtil.ctx.
		if (AppUtil.ctx == null) {
			AppUtil.ctx = context.getApplicationContext();
		}
		AlarmLightGreenRoom.setup(context);
		startActivity(context, intent);
	}

	
	private void startActivity(Context context, Intent intent) {
		Intent i = new Intent(context, getAlarmShowFormClass());
		// 10000 is used when an extra is missing.
		int alarm_id = intent.getIntExtra("alarm_id", 10000);
		int remind_id = intent.getIntExtra("remind_id", 10000);
		int repeat = intent.getIntExtra("repeat", 0);
		int wait = intent.getIntExtra("wait", 0);
		i.putExtra("remind_id", remind_id);
		i.putExtra("alarm_id", alarm_id);
		
		//先设置好下一个闹钟
		setNextAlarm();
		
		//如果没按过稍后提醒
		if(repeat == 8 && wait == 0){
			Remind rVo = CommonDao.getInstance().getRemindByid(remind_id);
			String[] times = rVo.times.split(",");
			//判断总提醒次数。
			if(times.length == 1 || times.length == rVo.status){
				rVo.status = 0;
			}else{
				rVo.status++;
			}
			CommonDao.getInstance().updateRemindById(rVo);
		}
		
		// A context that is not an Activity needs NEW_TASK to start an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return;
	}
	
	/**
	 * 设置这个闹钟的时间，得到这个闹钟再通知android这边的时间管理服务
	 * @param vo
	 */
	public static synchronized void setWarnAlarm(Remind vo) {
		if(vo.isUpdate){//编辑
			CommonDao.getInstance().updateRemindById(vo);
		}else{//设置
			CommonDao.getInstance().saveRemind(vo);
		}
		//当前用户
		if (vo.toPhone.equals(UserDAO.getUserVo().phone)) {
			//保存自己设置的提醒(更新的/保存的)
			Remind rVo = vo.isUpdate ? vo : CommonDao.getInstance().getRemind(vo);
			
			// Old alarm rows for this reminder are deleted before new ones are generated, so edits
			// do not leave duplicate alarms.
			CommonDao.getInstance().delRemindWithAlarm(rVo.id, false);
			CommonDao.getInstance().saveAlarmFromRemind(rVo);
			setNextAlarm();
		}else{
			//好友提醒,只管更新的
			if(vo.isUpdate){//修改过时间的
				CommonDao.getInstance().delRemindWithAlarm(vo.id, false);
				setNextAlarm();
			}
		}
	}
	/**
	 * 设置下一个闹钟的时间，得到这个闹钟再通知android这边的时间管理服务
	 */
	public static synchronized void setNextAlarm() {
		AlarmVo next = CommonDao.getInstance().getNextAlarm(false, 0);
		if (next != null) {
			AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(AppUtil.ctx, ALongRunningReceiverForRemind.class);
			i.putExtra("alarm_id", next.id);
			i.putExtra("remind_id", next.remindId);
			i.putExtra("repeat", next.day);
			i.putExtra("wait", next.wait);
			// Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier reminder alarm, so at
			// most one is pending. PendingIntent matching ignores extras, which lets stopWarnAlarm
			// cancel it.
			PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, next.time, pi);
		} else {
			// 没有下一个闹钟时关闭定时
			stopWarnAlarm();
		}
	}

	/**
	 * 停运闹钟时间管理器
	 */
	public static synchronized void stopWarnAlarm() {
		AlarmManager am = (AlarmManager) AppUtil.ctx.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(AppUtil.ctx, ALongRunningReceiverForRemind.class);
		PendingIntent pi = PendingIntent.getBroadcast(AppUtil.ctx, 1, i, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pi);
	}

	/**
	 * 目标Activity类
	 * @return
	 */
	private Class<?> getAlarmShowFormClass() {
		Class<?> upClass = null;
		try {
			// Returns null when the class cannot be loaded; the exception is swallowed.
			upClass = Class.forName("com.talledex.zjjk.AlarmShowForm");
		} catch (Exception exp) {
		}
		return upClass;
	}
	
}
