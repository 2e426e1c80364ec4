/*
 * Posts a status-bar notice through AppUtil.sendStatusBarMsg and reads it back from the shadow
 * NotificationManager under id 2. It then fires the notice's content intent and launches the
 * MainForm that intent starts. The final checks are that HealthGuidForm is hosted and that
 * notification 2 is gone.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;

import org.junit.Test;

/** J23: a status-bar notice opens the app at the tab given. */
public class StatusBarNoticeTest extends SensingTestBase {

	@Test
	public void noticeOpensTheGuidanceTabWhichClearsIt() throws Exception {
		register();
		// today's start-up commands have run, so no reply of theirs posts a notice of its own
		AppConfig.setCompleteTag(AppConfig.isGetCommonInfo);
		AppConfig.setCompleteTag("getOnlyData");
		AppUtil.sendStatusBarMsg(0, 0, "您有新的知己健康提示信息", 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("您有新的知己健康提示信息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the tap opens the main window at tab 0, whose guidance screen takes the notice away
		n.contentIntent.send();
		Intent open = nextStarted();
		assertEquals(MainForm.class.getName(), open.getComponent().getClassName());
		MainForm main = launch(open);
		assertNotNull(main.getLocalActivityManager().getActivity(HealthGuidForm.class.getName()));
		// Null means starting the guidance screen cancelled notification 2.
		assertEquals(null, shadowOf(nm).getNotification(2));
	}
}
