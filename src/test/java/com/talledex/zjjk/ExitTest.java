/*
 * Registers, opens MainForm with its step tab and starts SensorService, then confirms exit from
 * the more menu. The one confirmation must finish the main form, its tab activity and the service.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.sportStar.MoreFunctionForm;
import com.talledex.zjjk.svc.SensorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J16: More → exit, confirmed, ends MainForm, its open tab and the sensing service. */
public class ExitTest extends AppTestBase {
	@Test
	public void confirmedExitEndsFormsAndSensing() throws Exception {
		register();
		MainForm main = Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// The tab activity is looked up by its class name, which is its id in the
		// LocalActivityManager.
		Activity steps = main.getLocalActivityManager().getActivity(StepStatForm.class.getName());
		SensorService.startSensorService();
		// The app asked for the service through the host. The test takes that intent and builds
		// the service itself, so the same instance can be checked after exit.
		Intent start = shadowOf(app).getNextStartedService();
		SensorService sensing = Robolectric.buildService(SensorService.class, start).create().startCommand(0, 1).get();

		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		more.findViewById(R.id.exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Nothing ends before the dialog's positive button is pressed.
		assertFalse(main.isFinishing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(main.isFinishing());
		assertTrue(steps.isFinishing());
		assertTrue(shadowOf(sensing).isStoppedBySelf());
	}
}
