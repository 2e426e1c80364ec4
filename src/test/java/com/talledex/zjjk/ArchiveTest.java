/*
 * Saves one guide in each of four categories, opens the archive from the more menu and walks the
 * category header left and right. After each step it checks the title and the single row shown.
 * The walk wraps at both ends, and a category with no guides still shows one placeholder row. A
 * guide text containing '/' must be shown whole.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.sportStar.MoreFunctionForm;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J9: More → health_memory opens the archive, which steps through the guide categories. */
public class ArchiveTest extends AppTestBase {
	@Test
	public void categoriesStepLeftAndRightOverStoredGuides() throws Exception {
		// Categories 0, 1, 9 and 8 each get one guide, so each title ends in (1) except the empty
		// category, which shows (0).
		HealthGuideDAO.save(0, "提醒甲");
		HealthGuideDAO.save(1, "运动乙");
		HealthGuideDAO.save(9, "保健丙");
		HealthGuideDAO.save(8, "其他丁");
		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		more.findViewById(R.id.health_memory).performClick();
		// The archive is reached through the intent that the menu click queued, not built
		// directly.
		FindHealthGuideForm form = launch(nextStarted());
		assertShows(form, "即时提醒(1)", "提醒甲");
		form.findViewById(R.id.guideLeftType).performClick(); // 从第一类向左绕到最后一类
		assertShows(form, "其他(1)", "其他丁");
		form.findViewById(R.id.guideRightType).performClick(); // 向右绕回第一类
		assertShows(form, "即时提醒(1)", "提醒甲");
		form.findViewById(R.id.guideRightType).performClick();
		assertShows(form, "运动指导(1)", "运动乙");
		form.findViewById(R.id.guideRightType).performClick();
		assertShows(form, "膳食营养(0)", "没有信息");
		form.findViewById(R.id.guideRightType).performClick();
		assertShows(form, "日常保健(1)", "保健丙");
	}

	@Test
	public void guideWithASlashShowsWhole() throws Exception {
		// GuidanceTest splits stored guides at the last '/', so a slash inside the text must not
		// cut what the archive shows.
		HealthGuideDAO.save(0, "每周3次/每次30分钟");
		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		more.findViewById(R.id.health_memory).performClick();
		assertShows(launch(nextStarted()), "即时提醒(1)", "每周3次/每次30分钟");
	}

	private static void assertShows(FindHealthGuideForm form, String title, String guide) {
		// Runs what the clicks posted before the header and list are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, ((TextView) form.findViewById(R.id.guideTypeName)).getText().toString());
		ListView list = (ListView) form.findViewById(R.id.guideListView);
		// Exactly one row is expected, including the placeholder row of an empty category.
		assertEquals(1, list.getChildCount());
		assertEquals(guide, ((TextView) list.getChildAt(0).findViewById(R.id.text_jk)).getText().toString());
	}
}
