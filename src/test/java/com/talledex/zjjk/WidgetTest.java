/*
 * Saves a day's result and a guide, creates the home-screen widget through the shadow
 * AppWidgetManager, and reads its rendered views: calories, guide text, and star images set from
 * counts in half stars. It then clicks the widget panel twice and reads the switch extra on the
 * MainForm intent that gets started. The extra is 2 (the steps tab) at first, and 0 (the guidance
 * tab) once a running task has MainForm as its base and the day has a guide.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talledex.zjjk.db.CommonInfoDao;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.plugin.AppWidgetPlugin;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.vo.SportAdviceVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.Arrays;

import org.junit.Test;

/** J21: the home-screen widget shows the day and opens the app at a tab. */
public class WidgetTest extends SensingTestBase {

	@Test
	public void widgetShowsTheDayAndItsClickOpensTheTab() throws Exception {
		SportResultVo day = new SportResultVo();
		day.energy = 45;
		// Three half stars show star0 full and star1 half, so star2 must be invisible.
		day.stars = 3; // one and a half stars
		SportResultDAO.saveSportResultVo(day);
		HealthGuideDAO.save(1, "饭后散步三十分钟");

		AppWidgetManager awm = AppWidgetManager.getInstance(app);
		int id = shadowOf(awm).createWidget(AppWidgetPlugin.class, R.layout.appplugin);
		View w = shadowOf(awm).getViewFor(id);
		assertEquals("45", ((TextView) w.findViewById(R.id.kcal_text)).getText().toString());
		assertTrue(((TextView) w.findViewById(R.id.guide_text)).getText().toString().endsWith("  饭后散步三十分钟"));
		int[] shown = new int[3];
		for (int i = 0; i < 3; i++)
			shown[i] = w.findViewById(new int[] { R.id.star0, R.id.star1, R.id.star2 }[i]).getVisibility();
		assertEquals(Arrays.toString(new int[] { View.VISIBLE, View.VISIBLE, View.INVISIBLE }), Arrays.toString(shown));

		// a goal of two stars and the excess mark at 3.5 (0x33); a result of exactly
		// 3.5 ends in a half yellow star, with no orange
		SportAdviceVo advice = new SportAdviceVo();
		// A stars value of 4 is a goal of two stars, and an excess of 7 puts the mark at 3.5.
		advice.begindate = "20260101";
		advice.stars = 4;
		advice.excess = 7;
		CommonInfoDao.saveSportAcvice(advice);
		// 7 half stars is exactly 3.5, which ends on star3 as the half yellow image n_star20.
		day.stars = 7;
		SportResultDAO.saveSportResultVo(day);
		// The widget is rebuilt directly, as the 108 broadcast would do, because saving the result
		// alone does not redraw it.
		AppWidgetPlugin.updatePlugin(SportResultDAO.getVo(), null); // as on 108
		w = shadowOf(awm).getViewFor(id);
		assertEquals(R.drawable.n_star20, shadowOf(((ImageView) w.findViewById(R.id.star3)).getDrawable()).getCreatedFromResId());

		// a click opens the steps tab
		w.findViewById(R.id.appWidgetPanel).performClick();
		// Lets the panel's pending intent run before the started intent is read.
		idleUntil(() -> true, 0);
		Intent open = nextStarted();
		assertEquals(MainForm.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("switch", -1));

		// while the app runs with an unread guide, the guidance tab
		day = new SportResultVo();
		day.guide = "饭后散步三十分钟";
		SportResultDAO.saveSportResultVo(day);
		// A running task whose base activity is MainForm is how the app is made to look already
		// running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainForm.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		w.findViewById(R.id.appWidgetPanel).performClick();
		idleUntil(() -> true, 0);
		assertEquals(0, nextStarted().getIntExtra("switch", -1));
	}
}
