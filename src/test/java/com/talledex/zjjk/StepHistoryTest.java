/*
 * Seeds SportGraphVo rows for today and the four days before, opens StepHistoryForm from
 * StepStatForm's history button, and checks what it shows. The checks cover the seven week-chart
 * labels (read from ContrastWeekView's private datas field), the day cards on the newest pager
 * page, and today's detail view with steps, energy, graph points and star rows. The labels must
 * stay the same after a left drag on the last page, a back key and a recreate. day() builds every
 * expected label from the real clock, so the test holds on any date.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talledex.zjjk.component.ContrastWeekView;
import com.talledex.zjjk.component.GraphView;
import com.talledex.zjjk.db.InteractiveDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.vo.SportGraphVo;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J7: five stored days shown by StepHistoryForm, opened from StepStatForm's history button. */
public class StepHistoryTest extends AppTestBase {
	@Test
	public void storedDaysShowInWeekChartCardsAndDayView() throws Exception {
		register();
		for (int d = 0; d < 5; d++) { // 今天起往前五天，如 RunnableForSaveSensorData 所存
			SportGraphVo vo = new SportGraphVo();
			vo.sdate = Long.parseLong(day("yyyyMMdd", -d));
			vo.phone = UserDAO.getUserVo().phone;
			// Steps and energy grow with the day offset, so today's row alone has exactly 1000 and
			// 50.
			vo.steps = 1000 + d;
			vo.energy = 50 + d;
			vo.stars = 2;
			if (d == 0) { // today six stars, a goal of five, the excess mark at 3.5
				// Stars are counted in halves: 12 is six stars, a targetstars of 10 is a goal of
				// five, and an excess of 7 puts the mark at 3.5.
				vo.stars = 12;
				vo.targetstars = 10;
				vo.excess = 7;
			}
			// Three comma-separated points give the three-element graph array checked later.
			vo.data = "10,20,30";
			vo.time = "08:00,08:02,08:04";
			InteractiveDAO.getinstance().saveSportGraphVo(vo);
		}
		StepStatForm stat = Robolectric.buildActivity(StepStatForm.class).setup().get();
		stat.findViewById(R.id.historyImage).performClick();
		StepHistoryForm h = launch(nextStarted());
		idle();
		// 不足七天：前两格补六天前、五天前的日期
		String[] week = { day("MM.dd", -6), day("MM.dd", -5), day("MM.dd", -4), day("MM.dd", -3),
				day("MM.dd", -2), day("MM.dd", -1), day("MM.dd", 0) };
		assertArrayEquals(week, weekLabels(h));

		// 在最后一页左滑：页不变，补齐的日期不能变成今天
		View chart = h.findViewById(R.id.contrastWeekView);
		// DOWN at x=300 then UP at x=100 is a 200-pixel drag to the left, toward a page that does
		// not exist.
		touch(chart, MotionEvent.ACTION_DOWN, 300);
		touch(chart, MotionEvent.ACTION_UP, 100);
		assertArrayEquals(week, weekLabels(h));

		// 最新一页的三张日卡：前天、昨天、今天
		ViewPager pager = (ViewPager) h.findViewById(R.id.viewPager);
		// Page 1 holds the newest three days, so its cards read the day before yesterday,
		// yesterday and today.
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		assertEquals(day("MM.dd", -2), text(page, R.id.day_monthdate1));
		assertEquals(day("MM.dd", -1), text(page, R.id.day_monthdate2));
		assertEquals(day("MM.dd", 0), text(page, R.id.day_monthdate3));
		assertEquals(day("yyyy", 0), text(page, R.id.day_year3));

		// 点今天的卡：当天的步数、消耗和运动图
		page.findViewById(R.id.day_linearLayout3).performClick();
		idle();
		assertEquals("1000", text(h.getWindow().getDecorView(), R.id.stepText));
		assertEquals("50", text(h.getWindow().getDecorView(), R.id.sportText));
		// sportDataArr has one entry per stored point, so "10,20,30" gives length 3.
		assertEquals(3, ((int[]) field(h.findViewById(R.id.currDayGraph), GraphView.class, "sportDataArr")).length);
		// five goal stars, and the sixth yellow as the excess mark lies below the goal
		ViewGroup row1 = (ViewGroup) h.findViewById(R.id.starLayout1), row2 = (ViewGroup) h.findViewById(R.id.starLayout2);
		// The first row holds one star per goal star; all five are selected because six were
		// earned.
		assertEquals(5, row1.getChildCount());
		for (int i = 0; i < 5; i++)
			assertEquals(R.drawable.n_star_sel, shadowOf(row1.getChildAt(i).getBackground()).getCreatedFromResId());
		// The sixth star sits alone in the second row, and it is yellow because the excess mark of
		// 3.5 lies below the goal of five.
		assertEquals(1, row2.getChildCount());
		assertEquals(R.drawable.n_star_yellow, shadowOf(row2.getChildAt(0).getBackground()).getCreatedFromResId());

		// 返回周图：补齐的日期仍从六天前开始
		h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertArrayEquals(week, weekLabels(h));

		// 转屏后重建：仍显示同样的周图
		StepHistoryForm again = Robolectric.buildActivity(StepHistoryForm.class).setup().recreate().get();
		idle();
		assertArrayEquals(week, weekLabels(again));
	}

	/**
	 * Formats today shifted by offset days; for example, "MM.dd" with -6 gives the date six days
	 * ago.
	 */
	private static String day(String pattern, int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event at (x, 50) whose down time and event time are both now, with meta
		// state 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
	}

	/** 周图所画的七个日期 */
	private static String[] weekLabels(StepHistoryForm h) throws Exception {
		return (String[]) field(h.findViewById(R.id.contrastWeekView), ContrastWeekView.class, "datas");
	}

	/**
	 * Reads a private field declared on c, which may be a superclass of o's runtime class, since
	 * getDeclaredField sees only c's own fields.
	 */
	private static Object field(Object o, Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
