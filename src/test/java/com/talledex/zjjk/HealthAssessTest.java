/*
 * Follows a registered user from the target explanation into the health assessment. The
 * chronic-risk and constitution surveys are answered page by page through the pager, including a
 * return via the contents list. Each survey is uploaded as 0x15 and its report opens in
 * WebViewForm. Other tests check the reply to a failed upload, the progress ring on a wide screen,
 * and where a part-answered survey resumes. started, page and answerAll let the tests follow
 * intents and pages as the app issues them.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.vo.SurveyQuestionVo;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cmdserver.CmdServer;

/**
 * J17: after registering, the target explanation leads to the health assessment; surveys 10 and 15
 * (raw databases) are answered page by page, uploaded as 0x15, and the reply's report opens.
 */
public class HealthAssessTest extends AppTestBase {


	/** The next started activity of the given class, skipping others. */
	static Intent started(Class<?> cls) throws Exception {
		// One-element array so the lambda can hand the matching intent back to the caller.
		final Intent[] found = new Intent[1];
		assertTrue(cls.getSimpleName(), idleUntil(() -> {
			// Every started intent that does not match is popped and dropped. The assignment
			// inside the return stores the match and yields true.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
					return (found[0] = i) != null;
			return false;
		}, 5000));
		return found[0];
	}

	/** The current page of a survey pager. */
	static View page(FragmentActivity form) {
		// The fragment for the pager's current position is found under the tag
		// FragmentPagerAdapter gives its pages: "android:switcher:" plus the pager id plus the
		// position.
		ViewPager vp = (ViewPager) form.findViewById(R.id.innerViewPager);
		return form.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + vp.getId() + ":" + vp.getCurrentItem()).getView();
	}

	/** Answers the current page and each following one until the page after the last question. */
	private static void answerAll(SurveyQuestionsForm form, List<SurveyQuestionVo> qs, String smoke) {
		ViewPager vp = (ViewPager) form.findViewById(R.id.innerViewPager);
		// Stops once the pager is past the last question. The cap of 50 rounds ends a loop whose
		// page never advances, and the assertion below then fails.
		for (int n = 0; vp.getCurrentItem() < qs.size() && n < 50; n++) {
			long id = qs.get(vp.getCurrentItem()).id;
			// The option is chosen by question id: question 234 takes the smoke argument, a few
			// ids take fixed values, and every other question takes "1". The option view is found
			// by that value as its tag.
			String value = id == 234 ? smoke : id == 259 ? "0" : id == 269 ? "3" : id >= 214 && id <= 216 ? "0" : "1";
			page(form).findViewById(R.id.optionLinearLayout).findViewWithTag(value).performClick();
			// 800 ms of looper time lets the pager run its delayed move to the next page.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		}
		assertEquals(qs.size(), vp.getCurrentItem());
	}

	/**
	 * Returns null when the upload has no entry for that question.
	 */
	private static JSONObject answer(JSONArray data, long qid) throws Exception {
		for (int i = 0; i < data.length(); i++)
			if (data.getJSONObject(i).getLong("qid") == qid)
				return data.getJSONObject(i);
		return null;
	}

	@Test
	public void riskSurveyWithSkipsAndHealthDataUploadsAndOpensReport() throws Exception {
		// The steps screen must exist when registration is answered, since that screen opens the
		// target explanation.
		Robolectric.buildActivity(StepStatForm.class).setup();
		register();
		// registering sends 127: the steps screen opens the target explanation, whose save leads on
		TargetExplainForm target = launch(started(TargetExplainForm.class));
		target.findViewById(R.id.save).performClick();
		HealthAssessForm assess = launch(started(HealthAssessForm.class));
		assertEquals("中医体质辨识问卷", text(assess, R.id.titleqid1));
		assertEquals("9题", text(assess, R.id.totalqid1)); // 198 is for women
		assertEquals("慢病风险评估问卷", text(assess, R.id.titleqid2));
		assertEquals("33题", text(assess, R.id.totalqid2)); // 264-267 are for women

		assess.findViewById(R.id.itemlinearLayout2).performClick();
		SurveyQuestionsForm form = launch(started(SurveyQuestionsForm.class));
		// get(1) is the second survey of the assessment, the one opened by itemlinearLayout2.
		List<SurveyQuestionVo> qs = SurveyDAO.getQuestions(SurveyDAO.getHealthAssess().get(1));
		answerAll(form, qs, "1"); // a smoker answers 235 and 236

		// the contents list takes him back to question 21, where he now says he does not smoke
		form = launch(listOpens(form, 20));
		answerAll(form, qs, "0");

		// the health-data page after the last question
		View health = page(form);
		int[] ids = { R.id.kb, R.id.pressure_l, R.id.pressure_h, R.id.tc, R.id.tg, R.id.hdl, R.id.ldl, R.id.sugar_p };
		String[] values = { "85", "135", "88", "5.2", "1.6", "1.2", "3.1", "99" };
		for (int i = 0; i < ids.length; i++)
			((EditText) health.findViewById(ids[i])).setText(values[i]);
		// Option 1 of the fatty-liver dialog is picked, and the upload later carries fatliver 1.
		health.findViewById(R.id.fatliver).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		health.findViewById(R.id.btn_lurureg).performClick();
		assertTrue(idleUntil(() -> !CmdServer.received(0x15).isEmpty(), 5000));

		JSONObject body = CmdServer.received(0x15).get(0).getJSONObject("body");
		assertEquals("15", body.getString("surveycode"));
		JSONObject check = body.getJSONObject("bodycheck");
		assertEquals(135, check.getInt("sbp"));
		assertEquals(88, check.getInt("dbp"));
		assertEquals(30.0, check.getDouble("glu"), 0); // 99 clamped to the range's top
		assertEquals(1, check.getInt("fatliver"));
		// The weight comes from registration (60.5 kg), not from this page.
		assertEquals(60.5, check.getDouble("weight"), 0);
		JSONArray data = body.getJSONArray("data");
		assertEquals("0", answer(data, 234).getJSONArray("qanswer").getString(0));
		// the skipped questions carry no stale answer
		for (long skipped : new long[] { 235, 236, 260, 270 })
			assertTrue(answer(data, skipped) == null || answer(data, skipped).getJSONArray("qanswer").length() == 0);

		assess = launch(started(HealthAssessForm.class));
		assess.findViewById(R.id.completeness2).performClick();
		Intent web = started(WebViewForm.class);
		// The report URL is built from the local server's HTTP port, the IMEI and the survey code.
		String report = "http://127.0.0.1:" + CmdServer.HTTP_PORT + "/report?imei=" + IMEI + "&survey=15";
		assertEquals(report, web.getStringExtra("website"));
		WebViewForm page = launch(web);
		assertEquals(report, shadowOf((WebView) page.findViewById(R.id.myWebView)).getLastLoadedUrl());
	}

	@Test
	public void constitutionSurveyUploadsFromItsLastPage() throws Exception {
		register();
		HealthAssessForm assess = Robolectric.buildActivity(HealthAssessForm.class).setup().get();
		assess.findViewById(R.id.itemlinearLayout1).performClick();
		SurveyQuestionsForm form = launch(started(SurveyQuestionsForm.class));
		answerAll(form, SurveyDAO.getQuestions(SurveyDAO.getHealthAssess().get(0)), null);
		// The second child of the last page's option layout holds the buttons; its first child
		// starts the upload.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) page(form).findViewById(R.id.optionLinearLayout)).getChildAt(1);
		// the server is down at his first try: he is told so, and his second try goes through
		CmdServer.stop();
		((Button) buttons.getChildAt(0)).performClick();
		assertTrue(idleUntil(() -> "上传失败!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		CmdServer.start();
		((Button) buttons.getChildAt(0)).performClick();
		assertTrue(idleUntil(() -> !CmdServer.received(0x15).isEmpty(), 5000));
		JSONObject body = CmdServer.received(0x15).get(0).getJSONObject("body");
		assertEquals("10", body.getString("surveycode"));
		// Nine answers, one per question counted on the assessment screen.
		assertEquals(9, body.getJSONArray("data").length());

		assess = launch(started(HealthAssessForm.class));
		assess.findViewById(R.id.completeness1).performClick();
		Intent web = started(WebViewForm.class);
		assertEquals("http://127.0.0.1:" + CmdServer.HTTP_PORT + "/report?imei=" + IMEI + "&survey=10",
				web.getStringExtra("website"));
		// with the network down the report can't load: the loading dialog must not stay up
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		launch(web);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void progressRingOnAWideScreenIsAsThickAsItsTrack() throws Exception {
		// The qualifiers are set before any activity is built, so every layout uses the wide
		// screen.
		RuntimeEnvironment.setQualifiers("w720dp-h1280dp");
		register();
		ActivityController<HealthAssessForm> assess = Robolectric.buildActivity(HealthAssessForm.class).setup();
		assess.get().findViewById(R.id.itemlinearLayout1).performClick();
		SurveyQuestionsForm form = launch(started(SurveyQuestionsForm.class));
		page(form).findViewById(R.id.optionLinearLayout).findViewWithTag("1").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// back on the assessment, the constitution ring shows 1 of 9 answered
		assess.pause().resume();
		View ring = ((ViewGroup) assess.get().findViewById(R.id.completeness1)).getChildAt(0);
		// The ring is drawn onto an 80 by 140 bitmap so the shadow canvas records its circle and
		// arc.
		Canvas canvas = new Canvas(Bitmap.createBitmap(80, 140, Bitmap.Config.ARGB_8888));
		ring.draw(canvas);
		// One arc, for the single answer, with the same stroke width as the track circle behind
		// it.
		assertEquals(1, shadowOf(canvas).getArcPaintHistoryCount());
		assertEquals(shadowOf(canvas).getDrawnCircle(0).paint.getStrokeWidth(),
				shadowOf(canvas).getDrawnArc(0).paint.getStrokeWidth(), 0);
	}

	@Test
	public void questionTwentyNineIsReachedPastTheDrinkQuestions() throws Exception {
		register();
		HealthAssessForm assess = Robolectric.buildActivity(HealthAssessForm.class).setup().get();
		List<SurveyQuestionVo> qs = SurveyDAO.getQuestions(SurveyDAO.getHealthAssess().get(1));
		// answers stored up to question 24, "已戒酒" (3): the drink questions 25-28 were never answered
		for (int i = 0; i < 24; i++) {
			// Questions 1 to 24 are saved; index 23, question 24, gets "3" and the others "1".
			qs.get(i).answer = i == 23 ? "3" : "1";
			SurveyDAO.saveAnswer(qs.get(i));
		}
		assess.findViewById(R.id.itemlinearLayout2).performClick();
		SurveyQuestionsForm form = launch(started(SurveyQuestionsForm.class));
		// The form opens on item 28, question 29, skipping items 24 to 27, which the answer to
		// question 24 leaves unasked.
		assertEquals(28, ((ViewPager) form.findViewById(R.id.innerViewPager)).getCurrentItem());
		assertEquals(28, listOpens(form, 28).getIntExtra("currentPageId", -1));

		// a drinker who drinks beer (question 26) also reaches it from the contents list
		for (int i = 23; i < 28; i++) {
			// Indexes 23 and 25 get "1" and the others "0", so the drinker path is stored before
			// row 28 is opened again.
			qs.get(i).answer = i == 23 || i == 25 ? "1" : "0";
			SurveyDAO.saveAnswer(qs.get(i));
		}
		assertEquals(28, listOpens(form, 28).getIntExtra("currentPageId", -1));
	}

	/** Taps a row of the survey's contents list and returns the question page it opens. */
	private Intent listOpens(SurveyQuestionsForm form, int row) throws Exception {
		form.findViewById(R.id.contents).performClick();
		ListView lv = (ListView) ((SurveyListForm) launch(started(SurveyListForm.class))).findViewById(R.id.contentslayout);
		// The row view comes from the adapter, since the list of a built but undrawn activity may
		// have no children to click.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		return started(SurveyQuestionsForm.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
