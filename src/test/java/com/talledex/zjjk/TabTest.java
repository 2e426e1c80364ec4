/*
 * Marks the app registered and sets service state 1 on CmdServer, then builds MainForm and checks
 * which hosted activity the LocalActivityManager reports as current. It is StepStatForm once the
 * start commands settle, MoreFunctionForm after tool_4, and HealthGuidForm after SetupForm's own
 * tool_0 button, which also finishes SetupForm.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.sportStar.MoreFunctionForm;
import com.talledex.zjjk.utils.SettingDAO;

import org.junit.Test;
import org.robolectric.Robolectric;

import cmdserver.CmdServer;

/** J4: the main bar and each screen's toolbar switch MainForm's tab. */
public class TabTest extends AppTestBase {
	@Test
	public void toolbarsSwitchTheTab() throws Exception {
		SettingDAO.setRegisted("", true);
		CmdServer.setServiceState(IMEI, 1);
		final MainForm main = Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Waiting for the commands to settle keeps the tab switch from the start reply from
		// landing after the checks below and overriding them.
		assertTrue(commandsSettled()); // the start's 0x09 reply shows the start tab again (122)
		assertTrue(current(main) instanceof StepStatForm);

		main.findViewById(R.id.tool_4).performClick();
		assertTrue(idleUntil(() -> current(main) instanceof MoreFunctionForm, 5000));

		SetupForm setup = Robolectric.buildActivity(SetupForm.class).setup().get();
		// A toolbar in a separate activity switches the tab of the MainForm already running and
		// closes its own screen.
		setup.findViewById(R.id.tool_0).performClick();
		assertTrue(setup.isFinishing());
		assertTrue(idleUntil(() -> current(main) instanceof HealthGuidForm, 5000));
	}

	private static Activity current(MainForm main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
