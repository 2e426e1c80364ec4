/*
 * Checks tab 0 of the main screen, with and without guides for today. A registered user's upload
 * reply stores a guide with a feedback question. The open tab then shows a feedback button on that
 * row, which leads to FeedBackForm. The chosen option is sent as 0x34 and the reply dialog closes
 * the form.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talledex.zjjk.cmd.impl.Cmd05;
import com.talledex.zjjk.cmd.impl.Cmd34;
import com.talledex.zjjk.db.FeedBackDAO;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.sportStar.MainForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cmdserver.CmdServer;

/** J8: tab 0 lists today's guides; a guide's feedback question is answered through FeedBackForm (0x34). */
public class GuidanceTest extends AppTestBase {
	@Test
	public void withoutGuidesTodayTheDefaultTextShows() throws Exception {
		HealthGuidForm form = Robolectric.buildActivity(HealthGuidForm.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the first line of the raw default text is read, and only its first 10 characters
		// are compared; a shorter line would throw in substring.
		String g0 = new Scanner(app.getResources().openRawResource(R.raw.g0), "UTF-8").nextLine();
		List<View> rows = rows(form);
		assertEquals(1, rows.size());
		assertTrue(text(rows.get(0), R.id.text_jk).startsWith(g0.substring(0, 10)));
	}

	@Test
	public void guideQuestionIsAnsweredAndTheReplyShown() throws Exception {
		register(); // 注册的回复存一条指导
		MainForm main = Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Waits for the replies to the start-up commands before tab 0 is selected, so a late reply
		// does not switch the tab back.
		assertTrue(commandsSettled()); // the start's 0x09 reply shows the start tab again (122)
		main.findViewById(R.id.tool_0).performClick();
		assertTrue(idleUntil(() -> main.getLocalActivityManager().getCurrentActivity() instanceof HealthGuidForm, 5000));
		HealthGuidForm form = (HealthGuidForm) main.getLocalActivityManager().getCurrentActivity();
		// Sends the upload directly instead of waiting for the app's own schedule.
		Cmd05.execute(); // 上传的回复带一条指导和它的反馈问题
		// The tab is checked only after the guide and its question are both in the database.
		assertTrue(idleUntil(GuidanceTest::questionStored, 8000));
		Cmd34.uploadErrorLog(); // the commands left no error log to send

		// the open tab 0 shows the new guide
		View[] button = { null };
		assertTrue(idleUntil(() -> {
			for (View row : rows(form))
				if (row.findViewById(R.id.feedbackBtn).getVisibility() == View.VISIBLE)
					button[0] = row.findViewById(R.id.feedbackBtn);
			return button[0] != null;
		}, 5000));
		button[0].performClick();

		Intent next = nextStarted();
		assertEquals(FeedBackForm.class.getName(), next.getComponent().getClassName());
		FeedBackForm feedback = launch(next);
		// The first option's RadioButton is looked up by id 0.
		RadioButton first = (RadioButton) feedback.findViewById(0);
		assertTrue(first.getText().toString().contains("很有帮助"));
		first.setChecked(true);
		feedback.findViewById(R.id.feedbackOption).performClick();
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000));

		// Exactly one 0x34 arrives, carrying question 1 and option 1, the one checked above.
		assertEquals(1, CmdServer.received(0x34).size());
		JSONObject sent = CmdServer.received(0x34).get(0).getJSONObject("body").getJSONObject("feedback");
		assertEquals(1, sent.getInt("qid"));
		assertEquals(1, sent.getJSONArray("options").getJSONObject(0).getInt("oid"));
		AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("感谢您的反馈！您的选择：很有帮助。", shadowOf(reply).getMessage().toString());
		reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feedback.isFinishing());
	}

	/** 今天的某条指导带着反馈问题 */
	private static boolean questionStored() {
		// Each stored guide ends in '/' followed by its creation time, which is the key of its
		// feedback question. With no '/' in a guide, lastIndexOf gives -1 and the whole text is
		// used as the key.
		List<String> guides = HealthGuideDAO.getTodayGuides();
		if (guides != null)
			for (String g : guides)
				if (FeedBackDAO.getFeedBackByCreatTime(g.substring(g.lastIndexOf('/') + 1)) != null)
					return true;
		return false;
	}

	private static List<View> rows(HealthGuidForm form) {
		// Only the rows the ListView has laid out are returned.
		ListView list = (ListView) form.findViewById(R.id.dateListView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
