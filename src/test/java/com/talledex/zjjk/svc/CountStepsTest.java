/*
 * Drives SensorService and SportResultDAO directly. The first test starts the service and feeds it
 * two-minute stretches of built accelerometer samples: stillness adds nothing, while each walking
 * stretch adds one SENSOR_DATA row, a larger day total, and in the end stars and matching
 * StepStatForm text. The other tests check the guide text for the longest run after a brisk
 * stretch between strolls, that getVo returns each saved day even with another thread reading, and
 * that steps kept under yesterday's date are not added to today's count after reload. svc and
 * accel are set by the first test and used by walk().
 */
package com.talledex.zjjk.svc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.widget.TextView;

import com.talledex.zjjk.R;
import com.talledex.zjjk.SensingTestBase;
import com.talledex.zjjk.SetupForm;
import com.talledex.zjjk.StepStatForm;
import com.talledex.zjjk.db.SensorDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;


/** J5: accelerometer events become steps, energy and stars. */
public class CountStepsTest extends SensingTestBase {
	private SensorService svc;
	private Sensor accel;

	@Test
	public void walkingBecomesStepsEnergyAndStarsStillnessNone() throws Exception {
		register();
		// the sport window spans the whole day, so sensing runs at whatever hour the test does
		SettingDAO.setDayStartTime("00:00");
		SettingDAO.setDayEndTime("24:00");
		svc = startSensorService();
		accel = sensors().getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
		// sampling starts and the server's parameters (0x09, then 118) reach the model
		assertTrue(idleUntil(() -> sensors().hasListener(svc) && svc.model.s5 == 20, 5000));

		// issue 6.4: a new sensitivity chosen in SetupForm (112) reaches the step model
		SetupForm setup = Robolectric.buildActivity(SetupForm.class).setup().get();
		setup.findViewById(R.id.setup_jb).performClick();
		// Picking item 1 in the sensitivity dialog should set the model's stepSensitivity to 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(idleUntil(() -> svc.model.stepSensitivity == 1, 2000));

		StepStatForm form = Robolectric.buildActivity(StepStatForm.class).setup().get();
		String today = AppUtil.formatDate2(new Date());

		// two minutes still: no step, no row
		walk(0);
		// A condition that never holds runs the looper for 300 ms, so any save that stillness
		// might cause would have happened before the checks.
		idleUntil(() -> false, 300);
		assertEquals(0, SportResultDAO.getVo().totalStepCount);
		// getNotUpSensorDataList returns null, not an empty list, when the day has no rows.
		assertEquals(null, SensorDAO.getInstance().getNotUpSensorDataList(today));

		// ten minutes walking: each two minutes a SENSOR_DATA row, and the day's sportResult row
		// recounted from them
		int[] energy = { 0 };
		// The wait needs exactly as many rows as stretches so far and energy above the last
		// reading, so every stretch must add both a row and energy.
		for (int row = 1; row <= 5; row++) {
			walk(6);
			final int n = row;
			assertTrue(idleUntil(() -> {
				List<SensorDataVo> rows = SensorDAO.getInstance().getNotUpSensorDataList(today);
				SportResultVo r = SensorDAO.getInstance().getSportResultVo(today);
				return rows != null && rows.size() == n && r != null && r.energy > energy[0];
			}, 5000));
			energy[0] = SensorDAO.getInstance().getSportResultVo(today).energy;
		}
		assertTrue(idleUntil(() -> SportResultDAO.getVo().stars > 0, 5000));
		SportResultVo day = SportResultDAO.getVo();
		// Ten minutes of half-second swings is 1200 cycles, so more than 200 steps is a loose
		// lower bound.
		assertTrue(day.totalStepCount > 200);
		assertTrue(day.energy > 0);
		assertEquals(day.energy, SensorDAO.getInstance().getSportResultVo(today).energy);

		// Broadcast 117 makes the open form refresh its labels.
		ActionUtil.sendBroadcast(117);
		idleUntil(() -> true, 0);
		assertEquals("" + day.totalStepCount, text(form, R.id.stepText));
		assertEquals("" + day.energy, text(form, R.id.sportText));
		// Stars are counted in halves: for example, 5 reads "已完成2.5颗" and 4 reads "已完成2颗".
		assertEquals("已完成" + day.stars / 2 + (day.stars % 2 == 1 ? ".5" : "") + "颗",
				text(form, R.id.completeness_starText));
	}

	@Test
	public void aBriskWalkBetweenTwoStrollsEndsTheFirstStroll() throws Exception {
		register();
		// from 10:00 two strolling slots, three brisk ones, two strolling again, each
		// handed over as the model does after its 120 seconds
		Calendar at = Calendar.getInstance();
		AppUtil.clearHMS(at);
		at.set(Calendar.HOUR_OF_DAY, 10);
		// Each level fills one two-minute slot from 10:00: strolls at 3 and brisk walking at 8.
		for (int level : new int[] { 3, 3, 8, 8, 8, 3, 3 }) {
			SensorDataVo slot = new SensorDataVo();
			slot.createTime = at.getTime();
			// 120 appends, one per second of the slot, as the model hands them over.
			for (int s = 0; s < 120; s++)
				SportResultDAO.appendData(slot, level);
			assertTrue(commandsSettled());
			at.add(Calendar.MINUTE, 2);
		}
		// the longest run short of an effective one is the brisk walk, not the two strolls as one
		StepStatForm form = Robolectric.buildActivity(StepStatForm.class).setup().get();
		// The brisk slots start at 10:04, 10:06 and 10:08, so they run six minutes; the two stroll
		// runs around them stay apart.
		assertEquals("从10点04分开始的运动,持续了6分钟,如果行走时...", text(form, R.id.sportGuide));
	}

	@Test
	public void theDayReadWhileItIsSavedIsTheSavedDay() throws Exception {
		// the 1-second timer and the UI read the day while a pool thread saves it
		final AtomicBoolean saving = new AtomicBoolean(true);
		// This thread keeps calling getVo while the main thread saves 300 times, and each save is
		// then checked both in memory and in the SportResultVo preferences.
		Thread reader = new Thread(() -> {
			while (saving.get())
				SportResultDAO.getVo();
		});
		reader.start();
		try {
			for (int energy = 1; energy <= 300; energy++) {
				SportResultVo day = new SportResultVo();
				day.cdate = AppUtil.formatDate2(new Date());
				day.energy = energy;
				SportResultDAO.saveSportResultVo(day);
				assertEquals(energy, SportResultDAO.getVo().energy);
				assertEquals(energy, AppConfig.getConfig("SportResultVo").getInt("energy", 0));
			}
		} finally {
			saving.set(false);
			// The reader is stopped and joined even when an assertion fails, so it never outlives
			// the test.
			reader.join();
		}
	}

	@Test
	public void aNewDayKeepsItsOwnStepsAfterAReload() throws Exception {
		// yesterday's totals, as kept when the midnight reset did not run
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// The stored totals carry yesterday's date with 5000 steps, as if the midnight reset never
		// ran.
		AppConfig.getConfig("SportResultVo").edit().putString("cdate", AppUtil.formatDate2(yesterday))
				.putLong("totalStepCount", 5000).commit();
		// today's first steps as SensorModel counts them and SensorService stores them
		SportResultDAO.getVo().totalStepCount += 300;
		SportResultDAO.saveSteps();
		SportResultDAO.reload();
		// 300, not 5300, shows that reload drops yesterday's stored count and keeps only today's
		// steps.
		assertEquals(300, SportResultDAO.getVo().totalStepCount);
	}

	/**
	 * Two minutes of the service's 100 ms sampling, run by hand so they take no real time: each
	 * sample feeds the host's accelerometer and then ticks the model. amp is the swing of the
	 * acceleration (m/s²) over a step of half a second; 0 is a phone lying still.
	 */
	private void walk(double amp) {
		for (int i = 0; i < 1200; i++) {
			// A sine with a period of 5 samples is one swing every half second at 100 ms per
			// sample, amp above and below 9.8.
			float g = (float) (9.8 + amp * Math.sin(2 * Math.PI * i / 5));
			sensors().sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(accel, new float[] { 0, 0, i == 1199 ? 9.8f : g })
							.setTimestamp(i + 1).build());
			// catchSensor(false) ticks the model once per sample, in place of the service's own
			// 100 ms timer.
			svc.model.catchSensor(false);
		}
	}

	private static String text(StepStatForm f, int id) {
		return ((TextView) f.findViewById(id)).getText().toString();
	}
}
