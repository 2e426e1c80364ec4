/*
 * Clears any saved Weibo sign-in, opens the steps tab and presses its share image. It then checks
 * that the sign-in token is passed to WeiboShare and saved in settings, and that a screenshot file
 * is written. The send button posts the text with that picture through StatusesAPI, whose POSTED
 * list records each post. Two more sends show a text-only post when the file is gone and a refused
 * post when the token has expired.
 */
package com.talledex.zjjk;

import static com.talledex.zjjk.HealthAssessTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.SinaWeiboUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J19: the steps tab's share button signs in to Weibo, shoots the screen and posts it with the text. */
public class WeiboShareTest extends AppTestBase {
	@Test
	public void shareSignsInAndPostsTextWithScreenshot() throws Exception {
		SinaWeiboUtil.accessToken = null; // a fresh process with no saved sign-in
		register();
		MainForm main = Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		main.findViewById(R.id.tool_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.getLocalActivityManager().getActivity(StepStatForm.class.getName()).findViewById(R.id.refImage)
				.performClick();
		// One second of looper time lets the sign-in and the screenshot run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Intent share = started(WeiboShare.class);
		String token = SinaWeiboUtil.accessToken.getToken();
		assertEquals(token, share.getStringExtra(WeiboShare.EXTRA_ACCESS_TOKEN));
		assertEquals(token, BaseDAO.getSettingString("accessToken", ""));
		File shot = new File(AppUtil.IMAGE_PATH, "screenShoot.png");
		// The screenshot may be written after the share screen has started, so the file is waited
		// for.
		assertTrue(idleUntil(shot::isFile, 2000));

		WeiboShare compose = launch(share);
		String text = ((EditText) compose.findViewById(R.id.weibosdk_etEdit)).getText().toString();
		assertTrue(text, text.startsWith("#知己健康#告诉我,"));
		// POSTED is static and shared, so counts are taken relative to its size before this test.
		int before = StatusesAPI.POSTED.size();
		compose.findViewById(R.id.weibosdk_btnSend).performClick();
		assertEquals(before + 1, StatusesAPI.POSTED.size());
		StatusesAPI.Status posted = StatusesAPI.POSTED.get(before);
		assertEquals(text, posted.text);
		assertEquals(shot.getPath(), posted.picPath);
		assertEquals(token, posted.token);
		assertTrue(compose.isFinishing());

		// without the screenshot file the text alone is posted
		assertTrue(shot.delete());
		// The same intent launches a new compose screen for each send.
		compose = launch(share);
		compose.findViewById(R.id.weibosdk_btnSend).performClick();
		assertEquals(before + 2, StatusesAPI.POSTED.size());
		assertNull(StatusesAPI.POSTED.get(before + 1).picPath);

		// a post the service refuses, the sign-in having expired, is reported and the screen stays
		SinaWeiboUtil.accessToken = new Oauth2AccessToken(token, "0");
		compose = launch(share);
		compose.findViewById(R.id.weibosdk_btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 2, StatusesAPI.POSTED.size());
		assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
	}
}
