/*
 * Opens the more tab of the main window and presses upload, after which SurveyAssessForm lists the
 * one survey. The test opens that survey and answers its four questions, reaching the last one
 * through the contents list and a recreate. It then presses submit twice and checks that exactly
 * one 0x15 command reaches CmdServer with the answers and that the account records them. Last, it
 * checks that the reused list row reads as done. page and started are shared helpers from
 * HealthAssessTest.
 */
package com.talledex.zjjk;

import static com.talledex.zjjk.HealthAssessTest.page;
import static com.talledex.zjjk.HealthAssessTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talledex.zjjk.db.SurveyDAO;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.sportStar.MoreFunctionForm;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cmdserver.CmdServer;

/**
 * J18: an upload whose reply says hassurvey fetches the stand-in's survey (0x16), the main window
 * leads to it (action 104), and its answers go back as 0x15.
 */
public class SurveyDownTest extends AppTestBase {
	/**
	 * Clicks each option by its tag. Only when several values are given (a multiple-choice
	 * question) is the next button pressed, and 800 ms of looper time then lets the page change
	 * finish.
	 */
	private static void click(SurveyDownQuestionForm form, String... values) {
		View page = page(form);
		for (String v : values)
			page.findViewById(R.id.optionLinearLayout).findViewWithTag(v).performClick();
		if (values.length > 1)
			page.findViewById(R.id.nextBtn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
	}

	/** A finger's tap, which a disabled view ignores. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void surveyFromUploadReplyIsShownAnsweredAndSent() throws Exception {
		register();
		MainForm main = Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		main.findViewById(R.id.tool_4).performClick();
		// The more tab hosts MoreFunctionForm in the LocalActivityManager, and that form's upload
		// button sends the data whose reply leads to the survey.
		assertTrue(idleUntil(() -> main.getLocalActivityManager().getActivity(MoreFunctionForm.class.getName()) != null, 2000));
		main.getLocalActivityManager().getActivity(MoreFunctionForm.class.getName()).findViewById(R.id.upload).performClick();

		SurveyAssessForm surveys = launch(started(SurveyAssessForm.class));
		assertEquals(1, SurveyDAO.getSurveyList().size());
		ListView lv = (ListView) surveys.findViewById(R.id.surveyListView);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("睡眠情况调查", ((TextView) row.findViewById(R.id.titleqid1)).getText().toString());
		// "4题" is the question count, which matches the four answers sent later.
		assertEquals("4题", ((TextView) row.findViewById(R.id.totalqid1)).getText().toString());
		lv.performItemClick(row, 0, 0);

		SurveyDownQuestionForm form = launch(started(SurveyDownQuestionForm.class));
		click(form, "1");
		click(form, "2");
		// The third question takes two answers, "1" and "3", which come back as data index 2.
		click(form, "1", "3");
		// the contents list opens the last question
		form.findViewById(R.id.contents).performClick();
		SurveyContentsListForm contents = launch(started(SurveyContentsListForm.class));
		lv = (ListView) contents.findViewById(R.id.contentslayout);
		// Row 3 in the contents list is the fourth and last question.
		lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
		// the screen turns and is built again before he answers it
		form = Robolectric.buildActivity(SurveyDownQuestionForm.class, started(SurveyDownQuestionForm.class)).setup()
				.recreate().get();
		click(form, "3");

		// The submit control is the first child of the second child of the last page's option
		// layout.
		ViewGroup upload = (ViewGroup) ((ViewGroup) page(form).findViewById(R.id.optionLinearLayout)).getChildAt(1);
		upload.getChildAt(0).performClick();
		// This second touch lands while the first upload is still pending; the later count of
		// exactly one 0x15 proves it sent nothing.
		tap(upload.getChildAt(0)); // again, before the upload is answered
		assertTrue(idleUntil(() -> !CmdServer.received(0x15).isEmpty(), 5000));
		// The exact count is checked only once all commands have settled, so a late duplicate
		// would still be seen.
		assertTrue(commandsSettled());
		assertEquals(1, CmdServer.received(0x15).size());
		JSONObject body = CmdServer.received(0x15).get(0).getJSONObject("body");
		assertEquals("101", body.getString("surveycode"));
		JSONArray data = body.getJSONArray("data");
		assertEquals(4, data.length());
		// The two-answer question is sent as the JSON array ["1","3"].
		assertEquals("[\"1\",\"3\"]", data.getJSONObject(2).getJSONArray("qanswer").toString());
		assertEquals("3", data.getJSONObject(3).getJSONArray("qanswer").getString(0));
		assertTrue(CmdServer.account(IMEI).getJSONObject("answers").has("101"));
		// the row that showed it unanswered, reused now that it is done, keeps no progress circle
		surveys = launch(started(SurveyAssessForm.class));
		lv = (ListView) surveys.findViewById(R.id.surveyListView);
		// Passing the old row as the view to reuse means anything left over from its unanswered
		// state, such as progress circles, would still show.
		row = lv.getAdapter().getView(0, row, lv);
		assertEquals("已经完成", ((TextView) row.findViewById(R.id.wenjuan_right_text1)).getText().toString());
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.completeness1)).getChildCount());
	}
}
