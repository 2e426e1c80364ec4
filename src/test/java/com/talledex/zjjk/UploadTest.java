/*
 * Seeds SENSOR_DATA rows through SensorDAO and checks how they go out as 0x05 commands. The menu's
 * upload button sends every pending day, today first, while the upload alarm, through
 * TimerUploadService, sends the one pending day, and a plain start sends none. A start sends 0x06
 * and 0x33 only once a day, even when MainForm starts twice. An interactive.db left at schema
 * version 3 is upgraded far enough to store the day's target stars from the account. pending() and
 * day() build rows and yyyyMMdd dates from the real clock.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.alarmReceiver.TimerUploadAlarmReceiver;
import com.talledex.zjjk.db.FeedBackDAO;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.InteractiveDB;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.intentService.TimerUploadService;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.sportStar.MoreFunctionForm;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.GuideVo;
import com.talledex.zjjk.vo.SensorDataVo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import cmdserver.CmdServer;

/** J15: pending days go out as 0x05 from the menu and from the upload timer; 0x06 and 0x33 run once a day at start. */
public class UploadTest extends AppTestBase {
	@Test
	public void menuUploadSendsEachPendingDayAndStoresTheReplies() throws Exception {
		register();
		String today = day(0), yesterday = day(-1);
		pending(today, 3600, 30);
		pending(yesterday, 36000, 40);
		pending(yesterday, 36120, 50);
		Robolectric.buildActivity(MoreFunctionForm.class).setup().get().findViewById(R.id.upload).performClick();
		// getDateList returns null once no pending date is left, so this waits both for the two
		// sends and for the pending rows to be cleared.
		assertTrue(idleUntil(() -> CmdServer.received(0x05).size() == 2 && SensorDAO.getInstance().getDateList() == null, 8000));

		List<JSONObject> sent = CmdServer.received(0x05);
		assertEquals(today, sent.get(0).getJSONObject("body").getString("cdate"));
		// data joins the energy of each of the day's rows with a trailing comma, so yesterday's
		// two rows give "40,50,".
		assertEquals("30,", sent.get(0).getJSONObject("body").getString("data"));
		assertEquals(yesterday, sent.get(1).getJSONObject("body").getString("cdate"));
		assertEquals("40,50,", sent.get(1).getJSONObject("body").getString("data"));
		// stime is that of yesterday's first row, 36000 rather than 36120.
		assertEquals(36000, sent.get(1).getJSONObject("body").getInt("stime"));
		// 每个回复的指导存为运动指导，连同它的反馈问题
		assertTrue(idleUntil(() -> HealthGuideDAO.query("1").size() == 2, 5000));
		for (GuideVo g : HealthGuideDAO.query("1"))
			assertNotNull(g.text, FeedBackDAO.getFeedBackByCreatTime(String.valueOf(g.createTime.getTime())));
	}

	@Test
	public void uploadTimerSendsThePendingDay() throws Exception {
		register();
		pending(day(-1), 36000, 40);
		TimerUploadAlarmReceiver.setUploadAlarm();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The upload alarm repeats every 30 minutes, which is 1,800,000 ms.
		assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
		alarms.fireAlarm(alarm);
		// Firing the alarm makes the receiver start the service, but the shadow only records that
		// start, so the service is built and run by hand below.
		assertTrue(idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 2000));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(TimerUploadService.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildIntentService(TimerUploadService.class, service).create().startCommand(0, 1);
		assertTrue(idleUntil(() -> CmdServer.received(0x05).size() == 1 && SensorDAO.getInstance().getDateList() == null, 8000));
		assertEquals(day(-1), CmdServer.received(0x05).get(0).getJSONObject("body").getString("cdate"));
	}

	@Test
	public void startFetchesSummaryAndCommonInfoOnceADay() throws Exception {
		register();
		Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup();
		assertTrue(idleUntil(() -> AppConfig.isDoAtToday("getOnlyData") && AppConfig.isDoAtToday("isGetCommonInfo"), 8000));
		Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup();
		// Each start sends 0x39, so two means both starts have run.
		assertTrue(idleUntil(() -> CmdServer.received(0x39).size() == 2, 5000));
		// A condition that never holds just runs the looper for 500 ms, giving any late command
		// time to arrive before the counts.
		idleUntil(() -> false, 500);
		assertEquals(1, CmdServer.received(0x06).size());
		assertEquals(1, CmdServer.received(0x33).size());
		// No sensor rows were stored, so a start uploads nothing.
		assertEquals(0, CmdServer.received(0x05).size());
	}

	@Test
	public void startOnAVersion3InteractiveDbStoresTheTarget() throws Exception {
		// interactive.db as an install at schema version 3 left it, before targetstartable
		new File(AppUtil.ROOT_PATH).mkdirs();
		// Builds the old file directly with only the Sport_Graph and commentary tables at version
		// 3, so opening it through InteractiveDB must run its upgrade.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(AppUtil.ROOT_PATH + InteractiveDB.tag, null);
		old.execSQL("create table Sport_Graph(phone bigint, sdate integer, data text, time text, primary key(phone,sdate))");
		old.execSQL("create table commentary(phone bigint, name text, comment text, cdate text, cid bigint, primary key(phone,cid))");
		old.setVersion(3);
		old.close();
		register();
		Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup();
		assertTrue(idleUntil(() -> AppConfig.isDoAtToday("isGetCommonInfo"), 8000));
		// The target is looked up by today's yyyyMMdd date parsed to an int.
		assertEquals(CmdServer.account(IMEI).getJSONObject("target").getInt("stars"),
				InteractiveDAO.getinstance().getTargetStar(Integer.parseInt(day(0))));
	}

	/** 一条待上传的采集记录，如 RunnableForSaveSensorData 所存 */
	private static void pending(String cdate, int stime, int energy) {
		SensorDataVo vo = new SensorDataVo();
		vo.cDate = Integer.parseInt(cdate);
		vo.sTime = stime;
		vo.energy = energy;
		vo.tsteps = 100;
		assertNotNull(SensorDAO.getInstance().save(vo));
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}
}
