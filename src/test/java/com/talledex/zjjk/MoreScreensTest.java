/*
 * Tests for two screens reached from the More menu, each started the way the menu starts it.
 * openFromMore builds MoreFunctionForm, clicks an item, takes the intent that click launched and
 * builds the target activity from it. The tech-support test follows the WebView through a link,
 * the reload button and the call button. The body-check test first registers a user with
 * RegisterTest.register so the form has a stored profile. It then checks the clamping, the saved
 * dialog, the 0x14 command CmdServer received and the values shown after a pause.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talledex.zjjk.sportStar.MoreFunctionForm;
import com.talledex.zjjk.sportStar.RegisterForm;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cmdserver.CmdServer;

/** J12 tech support and J13 body check, each opened from the More menu. */
public class MoreScreensTest extends AppTestBase {
	/** Presses an item of the More menu and starts the screen it asks for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> openFromMore(int item) throws Exception {
		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		more.findViewById(item).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		// The class comes from the intent's component name, so the activity built is whichever one
		// the item really launches. The unchecked cast only fixes T for the caller, and a wrong T
		// fails later with a ClassCastException.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Building with the intent lets the screen read any extras the menu put on it.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Works for EditText fields too, since EditText extends TextView; any other view type throws
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void techSupportShowsThePageReloadsItAndCallsTheNumberShown() throws Exception {
		TechSupportForm tech = MoreScreensTest.<TechSupportForm>openFromMore(R.id.tech_support).get();
		WebView web = (WebView) tech.findViewById(R.id.myWebView);
		String home = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://support.example/zc/index.html", home);

		// Moves the WebView off the home page so the first press of ref_wap has a page to return
		// from.
		web.loadUrl("http://support.example/zc/faq.html"); // a link on the page
		tech.findViewById(R.id.ref_wap).performClick();
		assertEquals(home, shadowOf(web).getLastLoadedUrl());
		// A second press, with the home page already loaded, shows a toast instead of loading
		// again.
		tech.findViewById(R.id.ref_wap).performClick();
		assertEquals("当前页已经是首页！", ShadowToast.getTextOfLatestToast());

		tech.findViewById(R.id.tell_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] call = new Intent[1];
		// The call intent starts only after the dialog's positive button, so this polls
		// nextStarted for up to 2000 ms and keeps the first intent in the one-element array.
		assertTrue(idleUntil(() -> (call[0] = nextStarted()) != null, 2000));
		assertEquals(Intent.ACTION_CALL, call[0].getAction());
		// The dialed number is whatever text_phone shows, so the call follows the displayed text.
		assertEquals("tel:" + text(tech, R.id.text_phone), call[0].getDataString());
	}

	@Test
	public void bodyCheckClampsSavesSendsAndShowsTheValuesAgain() throws Exception {
		RegisterForm reg = RegisterTest.register("13800138000");
		// RegisterForm finishes only after the server replies, so waiting here makes sure the
		// profile (weight 65.5) is stored before the body check opens.
		assertTrue(idleUntil(reg::isFinishing, 10000));

		ActivityController<CheckBodyForm> c = openFromMore(R.id.checkBody);
		CheckBodyForm form = c.get();
		// 65.5 is the weight register typed.
		assertEquals(65.5, Double.parseDouble(text(form, R.id.weight)), 0);
		int[] ids = { R.id.age, R.id.weight, R.id.kb, R.id.pressure_l, R.id.pressure_h, R.id.sugar_a, R.id.sugar_p };
		// Values pair with ids by index: age 120, weight 250, kb 20, pressure_l 350, pressure_h
		// 85, sugar_a 9.4, sugar_p 6.6.
		String[] typed = { "120", "250", "20", "350", "85", "9.4", "6.6" };
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(typed[i]);
		form.findViewById(R.id.btn_lurureg).performClick();
		// clamped to UserVo's ranges
		assertEquals("99", text(form, R.id.age));
		assertEquals("200", text(form, R.id.weight));
		assertEquals("30", text(form, R.id.kb));
		assertEquals("300", text(form, R.id.pressure_l));

		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		String msg = shadowOf(result).getMessage().toString();
		// The message must start with the saved notice and include the clamped pressure as 300/85
		// and the sugar_p value 6.6.
		assertTrue(msg, msg.startsWith("资料已保存。") && msg.contains("血压 300/85") && msg.contains("空腹血糖 6.6"));
		// The first 0x14 command's body takes sbp from pressure_l, dbp from pressure_h and clu
		// from sugar_a.
		JSONObject sent = CmdServer.received(0x14).get(0).getJSONObject("body");
		assertEquals(99, sent.getInt("age"));
		assertEquals(200, sent.getDouble("weight"), 0);
		assertEquals(300, sent.getInt("sbp"));
		assertEquals(85, sent.getInt("dbp"));
		assertEquals(30, sent.getInt("kb"));
		assertEquals(9.4, sent.getDouble("clu"), 0);
		// The server account for IMEI now holds the clamped 200, replacing the 65.5 stored at
		// registration.
		assertEquals(200, CmdServer.account(IMEI).getJSONObject("profile").getDouble("weight"), 0);

		// shown again when the screen comes back
		c.pause().resume();
		// The clamped values must still be on screen after the pause and resume.
		assertEquals(200, Double.parseDouble(text(form, R.id.weight)), 0);
		assertEquals("99", text(form, R.id.age));
		assertEquals("300", text(form, R.id.pressure_l));
		assertEquals("85", text(form, R.id.pressure_h));
	}
}
