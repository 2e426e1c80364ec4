/*
 * Checks that server parameters fetched by Cmd09 are stored in SettingDAO with the values in
 * params.properties. It also checks that service state 2 makes MainForm show its expired toast,
 * store s9 as "2" and finish.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cmdserver.CmdServer;

/** The client's framing against the stand-in, and the service-state gate. */
public class ServerLinkTest extends AppTestBase {
	@Test
	public void serverParametersArriveThroughTheClientsFraming() throws Exception {
		// The expected values come from params.properties on the test classpath, read as UTF-8.
		Properties params = new Properties();
		params.load(new InputStreamReader(getClass().getResourceAsStream("/server-data/params.properties"),
				StandardCharsets.UTF_8));
		Cmd09.execute();
		// Waits until AppConfig marks today's parameter fetch as done.
		assertTrue(idleUntil(() -> AppConfig.isDoAtToday(AppConfig.isFetchServerParams), 8000));
		assertEquals(1, CmdServer.received(9).size());
		// Each key's value is compared, with the key as the failure message.
		for (String s : new String[] { "s1", "s19", "s20" })
			assertEquals(s, params.getProperty(s), SettingDAO.getSettingString(s, null));
	}

	@Test
	public void anExpiredServiceEndsTheAppWithItsMessage() throws Exception {
		// MainForm starts as for a registered user, so the service-state check is reached.
		SettingDAO.setRegisted("", true);
		CmdServer.setServiceState(IMEI, 2);
		final MainForm main = Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertTrue(idleUntil(main::isFinishing, 8000));
		assertEquals("对不起，服务已过期!", ShadowToast.getTextOfLatestToast());
		assertEquals("2", SettingDAO.getSettingString("s9", null));
	}
}
