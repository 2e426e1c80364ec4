/*
 * Tests SetupForm, opened from the More menu with openFromMore. Picked times must reach
 * SettingDAO, the label, the start and stop alarms and an existing SensorService. The sensitivity
 * choice must reach the service's SensorModel, which is read by reflection. The three switches
 * must be stored, and monitoring mode must toggle the magnify view on StepStatForm. The traffic,
 * Weibo and about panels must show what registration sent, the bound token and the package
 * version.
 */
package com.talledex.zjjk;

import static com.talledex.zjjk.MoreScreensTest.openFromMore;
import static com.talledex.zjjk.MoreScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.talledex.zjjk.alarmReceiver.ShutdownAlarmReceiver;
import com.talledex.zjjk.alarmReceiver.StartupAlarmReceiver;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.sportStar.RegisterForm;
import com.talledex.zjjk.svc.SensorModel;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.SinaWeiboUtil;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmdserver.CmdServer;

/** J11 settings: each SetupForm control stores its setting and takes effect. */
public class SetupTest extends AppTestBase {
	private SetupForm setup() throws Exception {
		return MoreScreensTest.<SetupForm>openFromMore(R.id.setup).get();
	}

	private static void pickTime(SetupForm setup, int row, int hour, int minute) {
		setup.findViewById(row).performClick();
		// The row click opens a TimePickerDialog; updateTime followed by the positive button acts
		// as a user picking a time.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Every alarm set for the receiver fires at hour:minute, and there is one. */
	private void assertAlarm(Class<?> receiver, int hour, int minute) {
		// Counts the matching alarms so that the final check fails when no alarm is set for the
		// receiver.
		int n = 0;
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(a.triggerAtTime);
				// Compares minutes of the day, for example 7:30 gives 450, so the alarm's date
				// does not matter.
				assertEquals(hour * 60 + minute, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
				n++;
			}
		}
		assertTrue(n > 0);
	}

	@Test
	public void sportTimesAndSensitivityReachTheAlarmsAndTheSensorService() throws Exception {
		// The service is only created, not started, and is still expected to take the new end
		// time.
		SensorService service = Robolectric.buildService(SensorService.class).create().get();
		SetupForm setup = setup();

		pickTime(setup, R.id.setup_ks, 7, 30);
		pickTime(setup, R.id.setup_js, 21, 15);
		// Waits for 21 * 60 + 15 = 1275 minutes to reach the service; the assert below checks it
		// again.
		idleUntil(() -> service.dailyEndTime == 21 * 60 + 15, 2000);
		assertEquals("07:30", SettingDAO.getSettingString("dayStartTime", ""));
		assertEquals("21:15", SettingDAO.getSettingString("dayEndTime", ""));
		assertEquals("每日21:15结束运动", text(setup, R.id.setup_jstext));
		assertAlarm(StartupAlarmReceiver.class, 7, 30);
		assertAlarm(ShutdownAlarmReceiver.class, 21, 15);
		assertEquals(21 * 60 + 15, service.dailyEndTime);

		setup.findViewById(R.id.setup_jb).performClick();
		// List item 3 gives sensitivity 3, stored as the string "3".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// stepSensitivity is private, so it is read by reflection from service.model.
		Field sensitivity = SensorModel.class.getDeclaredField("stepSensitivity");
		sensitivity.setAccessible(true);
		assertTrue(idleUntil(() -> sensitivity.getInt(service.model) == 3, 2000));
		assertEquals("不太灵敏", text(setup, R.id.setup_jbtext));
		assertEquals("3", SettingDAO.getSettingString("stepSensitivity", ""));
		service.stopSensorDevice(true); // its sampling timers end with the test
	}

	@Test
	public void switchesAreStoredMonitoringModeReachesStepsAndClosingStillWorksAfterAPause() throws Exception {
		MainForm main = Robolectric.buildActivity(MainForm.class).setup().get();
		// Tab 2 is the steps tab; the wait below covers the switch.
		AppUtil.sendMsgSwitchTab(2);
		assertTrue(idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof StepStatForm, 2000));
		StepStatForm steps = (StepStatForm) main.getLocalActivityManager().getCurrentActivity();
		shadowOf(steps).setParent(main); // Robolectric's getParent() reads only what a test sets
		View magnify = steps.findViewById(R.id.magnifyImageView);
		// In automatic monitoring the magnify view is hidden.
		assertEquals(View.GONE, magnify.getVisibility());
		ActivityController<SetupForm> c = openFromMore(R.id.setup);
		SetupForm setup = c.get();

		// The three clicks turn off automatic monitoring, the music reminder and power saving.
		setup.findViewById(R.id.monitor_box).performClick();
		setup.findViewById(R.id.setup_kqimgcheck).performClick();
		setup.findViewById(R.id.setup_powerbox).performClick();
		// Manual mode must show the magnify view in StepStatForm.
		assertTrue(idleUntil(() -> magnify.getVisibility() == View.VISIBLE, 2000));
		assertEquals("手动", text(setup, R.id.monitor_text));
		// reload reads the stored settings back, so the three false values show what was saved.
		SettingDAO.reload();
		assertFalse(SettingDAO.getVo().isAutoMonitor);
		assertFalse(SettingDAO.getVo().isMusicRemind);
		assertFalse(SettingDAO.getVo().isPowerSaving);
		// A second click returns to automatic, and the view is hidden again.
		setup.findViewById(R.id.monitor_box).performClick();
		assertTrue(idleUntil(() -> magnify.getVisibility() == View.GONE, 2000));

		// The pause and resume check that the form still receives the close broadcast afterwards.
		c.pause().resume();
		// Broadcast 136 must make SetupForm finish.
		ActionUtil.sendBroadcast(136);
		assertTrue(idleUntil(setup::isFinishing, 2000));
	}

	@Test
	public void trafficWeiboAndAbout() throws Exception {
		RegisterForm reg = RegisterTest.register("13800138000");
		assertTrue(idleUntil(reg::isFinishing, 10000));
		int sent = 0;
		// received(-1) returns every command received; each counts as 24 bytes plus its body's
		// UTF-8 length.
		for (JSONObject r : CmdServer.received(-1))
			sent += 24 + r.getJSONObject("body").toString().getBytes(StandardCharsets.UTF_8).length;
		// Kilobytes with at most one decimal, for example 3072 bytes gives "3" and 1536 gives
		// "1.5".
		String k = new DecimalFormat("#,###.#").format(sent / 1024.0);

		SetupForm setup = setup();
		setup.findViewById(R.id.setup_traffic).performClick();
		String traffic = text(setup, R.id.lltext);
		// The day and month totals are equal because registration sent all the traffic.
		assertTrue(traffic, traffic.contains("日发送流量：" + k + "K") && traffic.contains("月发送流量：" + k + "K"));

		Button weibo = (Button) setup.findViewById(R.id.weiboBtn);
		assertEquals("绑定微博", weibo.getText().toString());
		setup.findViewById(R.id.setup_weibo).performClick();
		// setup_weibo opens the panel, and weiboBtn binds and stores SinaWeiboUtil's token.
		weibo.performClick();
		String token = SettingDAO.getSettingString("accessToken", "");
		assertEquals(SinaWeiboUtil.accessToken.getToken(), token);
		assertEquals("绑定微博账号成功！", ShadowToast.getTextOfLatestToast());

		// a new screen reads the bound token back; unbinding clears it everywhere
		SetupForm again = setup();
		weibo = (Button) again.findViewById(R.id.weiboBtn);
		assertEquals("解除绑定", weibo.getText().toString());
		weibo.performClick();
		// The "x" default shows that an empty string was stored, not that the key was removed.
		assertNull(SinaWeiboUtil.accessToken);
		assertEquals("", SettingDAO.getSettingString("accessToken", "x"));
		assertEquals("绑定微博", weibo.getText().toString());

		again.findViewById(R.id.setup_about).performClick();
		// The expected version is read from the package manager.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertTrue(text(again, R.id.about).contains("版本号码：V" + version));
	}
}
