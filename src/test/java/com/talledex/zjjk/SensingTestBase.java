/*
 * Helpers for tests that drive sensing, alarms and background services under Robolectric, all
 * reading through shadows of the app context's system services. alarm finds a scheduled alarm by
 * the receiver named in its PendingIntent, and fire delivers it and lets the queued work run.
 * services and started drain the started-service and started-activity queues, so each call reports
 * only what was started since the previous call.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.talledex.zjjk.sportStar.RegisterForm;
import com.talledex.zjjk.svc.SensorService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The host's side of sensing, alarms and background services: a user registered through
 * RegisterForm, the phone's accelerometer, SensorService as the host creates and starts it,
 * alarms fired and the services they start run.
 */
public abstract class SensingTestBase extends AppTestBase {


	protected ShadowSensorManager sensors() {
		return shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
	}

	/** SensorService created and started by the host, on a phone with an accelerometer. */
	protected SensorService startSensorService() {
		// Adds an accelerometer only if none is registered, so a second call in one test adds no
		// duplicate.
		if (sensors().getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty())
			sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// startCommand(0, 1) gives flags 0 and start id 1, as for a first start.
		return Robolectric.buildService(SensorService.class).create().startCommand(0, 1).get();
	}

	protected ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The alarm set for a receiver, or null. */
	protected ShadowAlarmManager.ScheduledAlarm alarm(Class<? extends BroadcastReceiver> receiver) {
		// Returns the first alarm whose saved intent names the receiver; alarms whose intent has
		// no component are skipped.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName()))
				return a;
		}
		return null;
	}

	/** Fires the alarm set for a receiver, as the host does when its time comes. */
	protected void fire(Class<? extends BroadcastReceiver> receiver) throws Exception {
		ShadowAlarmManager.ScheduledAlarm a = alarm(receiver);
		// A missing alarm fails the test with the receiver's simple name in the message.
		assertNotNull(receiver.getSimpleName() + " alarm", a);
		alarms().fireAlarm(a);
		// Runs the work the receiver queued before fire returns.
		idleUntil(() -> true, 0);
	}

	/**
	 * Class names of the services the app asked the host to start since the last call; intent
	 * services among them are run as the host runs them.
	 */
	@SuppressWarnings("unchecked")
	protected List<String> services() throws Exception {
		List<String> names = new ArrayList<String>();
		Intent i;
		// Each getNextStartedService call removes the intent it returns, so the loop empties the
		// queue.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			Class<?> c = Class.forName(i.getComponent().getClassName());
			names.add(c.getName());
			// Intent services are created and their intent handled at once on this thread, so
			// their effects are visible when services returns; other services are only named.
			if (IntentService.class.isAssignableFrom(c))
				Robolectric.buildIntentService((Class<IntentService>) c, i).create().handleIntent();
		}
		return names;
	}

	/** Class names of the activities the app asked the host to start since the last call. */
	protected List<String> started() {
		List<String> names = new ArrayList<String>();
		Intent i;
		// Drains the activity queue the same way, without running anything.
		while ((i = nextStarted()) != null)
			names.add(i.getComponent().getClassName());
		return names;
	}
}
