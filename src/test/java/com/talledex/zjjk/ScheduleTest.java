/*
 * Tests the daily alarms and the crash restart with the SensingTestBase helpers: alarms are found
 * by receiver class and fired, and the services they start are listed and run. The boot test arms
 * the start and stop alarms. It shows that the start alarm reaches SensorService only after the
 * server reports service state 1, and that the midnight reset zeroes the day. The stop test
 * watches notifications from a second thread while the stop alarm closes MainForm and the service.
 * The crash test throws on a new thread and checks the restart alarm and the MainForm intent it
 * starts.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.alarmReceiver.AlarmResetPluginReceiver;
import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.intentService.DataClearServcie;
import com.talledex.zjjk.intentService.WakeupSensorService;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.svc.AlarmReceiver;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import cmdserver.CmdServer;

/** J20: the day's alarms start and stop sensing, reset the day and restart after a crash. */
public class ScheduleTest extends SensingTestBase {

	@Test
	public void bootArmsTheDayWhoseAlarmsStartSensingForState1AndResetAtMidnight() throws Exception {
		// booted outside the sport window: the day's alarms are armed again
		SettingDAO.setDayStartTime("00:00");
		SettingDAO.setDayEndTime("00:00");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Lets the broadcast's queued work run before the alarms are checked.
		idleUntil(() -> true, 0);
		assertNotNull(alarm(StartupAlarmReceiver.class));
		assertNotNull(alarm(ShutdownAlarmReceiver.class));

		// the start alarm starts sensing only once the server has the service running (s9 = 1)
		fire(StartupAlarmReceiver.class);
		// First fire: only WakeupSensorService starts, because the stored service state is not yet
		// 1.
		assertEquals(Arrays.asList(WakeupSensorService.class.getName()), services());
		// The wake-up service run by services() sent exactly one 0x09 command.
		assertTrue(idleUntil(() -> CmdServer.received(0x09).size() == 1, 3000));
		CmdServer.setServiceState(IMEI, 1);
		// Second fire after the server state change: still only the wake-up service, whose 0x09
		// reply now stores state "1".
		fire(StartupAlarmReceiver.class);
		assertEquals(Arrays.asList(WakeupSensorService.class.getName()), services());
		assertTrue(idleUntil(() -> BaseDAO.getServiceState().equals("1"), 3000));
		// Third fire, with state "1" stored locally, also starts SensorService.
		fire(StartupAlarmReceiver.class);
		assertEquals(Arrays.asList(WakeupSensorService.class.getName(), SensorService.class.getName()),
				services());

		// midnight zeroes the day
		SportResultVo day = new SportResultVo();
		day.energy = 45;
		day.stars = 3;
		SportResultDAO.saveSportResultVo(day);
		// totalStepCount is set on the live VO and stored by saveSteps, apart from
		// saveSportResultVo.
		SportResultDAO.getVo().totalStepCount = 900;
		SportResultDAO.saveSteps();
		fire(AlarmResetPluginReceiver.class);
		assertEquals(Arrays.asList(DataClearServcie.class.getName()), services());
		// reload reads the stored values back, so the zeros show what DataClearServcie wrote and
		// not a cached VO.
		SportResultDAO.reload();
		day = SportResultDAO.getVo();
		assertEquals("0 0 0", day.energy + " " + day.stars + " " + day.totalStepCount);
	}

	@Test
	public void stopAlarmEndsSensingWithTheTimedCloseNotice() throws Exception {
		register();
		SettingDAO.setDayStartTime("00:00");
		// 00:00 to 24:00 covers the whole day, so sensing is inside its window.
		SettingDAO.setDayEndTime("24:00");
		SensorService svc = startSensorService();
		assertTrue(idleUntil(() -> sensors().hasListener(svc), 3000));
		// MainForm is open so the stop alarm has a window to finish.
		MainForm main = Robolectric.buildActivity(MainForm.class).setup().get();

		// issue 6.7: the exit carries isAutoStartup, so the main window shows the notice a moment
		List<CharSequence> seen = new CopyOnWriteArrayList<CharSequence>();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice is shown and cancelled again within fire, so this thread samples every 20 ms
		// and records each notification text it sees.
		Thread watch = new Thread(() -> {
			while (!Thread.interrupted()) {
				try {
					for (Notification n : shadowOf(nm).getAllNotifications())
						seen.add(n.extras.getCharSequence(Notification.EXTRA_TEXT));
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the watcher.
					return;
				} catch (RuntimeException e) {
					// read while the main thread changed it
				}
			}
		});
		watch.start();
		fire(ShutdownAlarmReceiver.class);
		// The watcher is interrupted only after fire returns, so every notice shown during fire
		// could be sampled.
		watch.interrupt();
		assertTrue(seen.toString(), seen.contains("定时关闭知己健康管理系统！"));
		// Id 2 is the notice; null means it was cancelled by the end.
		assertEquals(null, shadowOf(nm).getNotification(2)); // the notice, cancelled again
		assertTrue(main.isFinishing());
		assertFalse(sensors().hasListener(svc));
		assertTrue(shadowOf(svc).isStoppedBySelf());
	}

	@Test
	public void crashArmsTheRestartAlarmWhichOpensTheApp() throws Exception {
		// The thread's uncaught exception reaches the handler bound here.
		AppExceptHandler.bindExceptionHandler();
		// the handler ends the process after arming the alarm; the host refuses the exit
		Thread t = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		t.start();
		// Waits up to 10 s for the handler to arm the alarm.
		t.join(10000);
		long in = alarm(AlarmReceiver.class).triggerAtTime - System.currentTimeMillis();
		// The restart alarm lies more than 5 s and at most 10 s ahead of now.
		assertTrue(in > 5000 && in <= 10000);

		fire(AlarmReceiver.class);
		Intent open = nextStarted();
		assertEquals(MainForm.class.getName(), open.getComponent().getClassName());
		// The restart opens MainForm with isAutoStartup set to true.
		assertTrue(open.getBooleanExtra("isAutoStartup", false));
	}
}
