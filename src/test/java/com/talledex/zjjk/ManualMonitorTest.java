/*
 * Registers, turns auto monitoring off and starts the sensing service. It checks that broadcast
 * 113 before any manual start neither crashes nor registers a sensor listener. It then follows the
 * step tab: its explanation opens once, the minutes dialog refuses bad input, and the dialog's
 * result starts sensing and sets a stop alarm. Firing that alarm ends sensing. startSensorService,
 * sensors, alarm, fire and started come from SensingTestBase.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talledex.zjjk.alarmReceiver.StopManualMonitorAlarmReceiver;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.svc.AlarmReceiver;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** J6: with auto monitoring off, the user starts sensing for the minutes given. */
public class ManualMonitorTest extends SensingTestBase {

	@Test
	public void sensingRunsForTheMinutesEntered() throws Exception {
		register();
		// Saved before the service starts, so the service sees auto monitoring off.
		SettingDAO.saveParam("isAutoMonitor", 0); // SetupForm: monitor_box off
		SensorService svc = startSensorService();

		// issue 6.6: before the user starts there is no sensor set up, and 113 does not crash
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions from any thread are collected for 300 ms of looper time while 113 is
		// handled. The previous handler is then put back.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		ActionUtil.sendBroadcast(113);
		idleUntil(() -> false, 300);
		Thread.setDefaultUncaughtExceptionHandler(h);
		// Compared as text so any collected exception shows in the failure message.
		assertEquals("[]", crashes.toString());
		assertEquals(null, alarm(AlarmReceiver.class)); // nor did the app's own handler see one
		assertFalse(sensors().hasListener(svc));

		// the explanation shows once
		ActivityController<MainForm> main = Robolectric.buildActivity(MainForm.class).setup();
		StepStatForm steps = (StepStatForm) main.get().getLocalActivityManager()
				.getActivity(StepStatForm.class.getName());
		// Without a parent the tab's getParent() returns nothing under Robolectric.
		shadowOf(steps).setParent(main.get()); // Robolectric's getParent() knows no ActivityGroup
		List<String> opened = started();
		assertTrue(opened.toString(), opened.contains(StepStatReplainForm.class.getName()));
		Robolectric.buildActivity(StepStatReplainForm.class).setup();
		// A second resume must not open the explanation again.
		main.pause().resume();
		assertFalse(started().contains(StepStatReplainForm.class.getName()));

		// the magnify button asks for the minutes; empty and 120+ are refused
		steps.findViewById(R.id.magnifyImageView).performClick();
		Intent ask = nextStarted();
		assertEquals(StepManualDialog.class.getName(), ask.getComponent().getClassName());
		StepManualDialog dialog = launch(ask);
		// An empty entry and an entry of 120 each show a toast and leave the dialog open.
		assertEquals("请输入时间!", enter(dialog, ""));
		assertEquals("建议您运动时间不超过两小时！", enter(dialog, "120"));
		assertFalse(dialog.isFinishing());
		enter(dialog, "30");
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// the result reaches the steps tab (ActivityGroup hands it to its child): sensing starts,
		// and the stop alarm is set 30 minutes ahead
		long now = System.currentTimeMillis();
		// ActivityGroup does not pass the result on under Robolectric, so it is handed to the tab
		// directly.
		steps.onActivityResult(StepStatForm.TEST_REQUESTCODE, Activity.RESULT_OK,
				shadowOf(dialog).getResultIntent());
		assertTrue(idleUntil(() -> sensors().hasListener(svc), 3000));
		// The stop alarm must fall between 1 s before and 5 s after 30 minutes from now, which
		// allows for the time the setup takes.
		long at = alarm(StopManualMonitorAlarmReceiver.class).triggerAtTime - now;
		assertTrue(at >= 30 * 60000 - 1000 && at <= 30 * 60000 + 5000);

		// Firing the stop alarm removes the listener and clears the tab's going flag.
		fire(StopManualMonitorAlarmReceiver.class);
		assertFalse(sensors().hasListener(svc));
		assertFalse(steps.going);
	}

	/** Types minutes into the dialog and taps OK; returns the toast shown. */
	private static String enter(StepManualDialog dialog, String minutes) {
		// The toast record is cleared first, so the return value is null when this entry shows no
		// toast.
		ShadowToast.reset();
		((TextView) dialog.findViewById(R.id.time)).setText(minutes);
		dialog.findViewById(R.id.ok).performClick();
		shadowOf(dialog.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}
}
