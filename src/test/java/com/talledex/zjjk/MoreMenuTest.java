/*
 * Checks the more menu's two swipeable pages and their page dots, then clicks each item. Four
 * items must start their screen, update and upload must send 0x23 and 0x05 to the server, and exit
 * must show its confirmation dialog.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talledex.zjjk.component.PageControlView;
import com.talledex.zjjk.component.ScrollViewGroup;
import com.talledex.zjjk.sportStar.MoreFunctionForm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cmdserver.CmdServer;

/** J10: the two pages of the more menu, and what each item opens or runs. */
public class MoreMenuTest extends AppTestBase {
	@Test
	public void pagesSwipeAndTheDotsFollow() throws Exception {
		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ScrollViewGroup pages = (ScrollViewGroup) more.findViewById(R.id.scrollViewGroup);
		PageControlView dots = (PageControlView) more.findViewById(R.id.pageControl);
		assertEquals(2, pages.getChildCount());
		assertDots(dots, 0);
		// Moving from x=300 to x=20 is a leftward fling; a second one on the last page stays on
		// page 1.
		fling(pages, 300, 20); // 向左快滑到第二页
		assertEquals(1, pages.getCurrentScreenIndex());
		assertDots(dots, 1);
		fling(pages, 300, 20); // 已是最后一页
		assertEquals(1, pages.getCurrentScreenIndex());
		fling(pages, 20, 300); // 向右回第一页
		assertEquals(0, pages.getCurrentScreenIndex());
		assertDots(dots, 0);
	}

	@Test
	public void eachItemOpensItsScreenOrRunsItsCommand() throws Exception {
		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		int[] items = { R.id.health_memory, R.id.tech_support, R.id.setup, R.id.checkBody };
		Class<?>[] screens = { FindHealthGuideForm.class, TechSupportForm.class, SetupForm.class, CheckBodyForm.class };
		for (int i = 0; i < items.length; i++) {
			more.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		more.findViewById(R.id.update_soft).performClick();
		more.findViewById(R.id.upload).performClick();
		// Each click must reach the server exactly once.
		assertTrue(idleUntil(() -> CmdServer.received(0x23).size() == 1 && CmdServer.received(0x05).size() == 1, 8000));

		more.findViewById(R.id.exit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		// Exit only asks for confirmation here; ExitTest covers what confirming does.
		assertTrue(shadowOf(confirm).getMessage().toString().contains("确实需要退出吗"));
	}

	private static void fling(ScrollViewGroup v, float from, float to) {
		// Down, move and up within 20 ms, so the group sees a quick swipe at a fixed y of 10.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertDots(PageControlView dots, int current) {
		assertEquals(2, dots.getChildCount());
		for (int i = 0; i < 2; i++)
			assertEquals(i == current ? R.drawable.n_pagefocused : R.drawable.n_pagenofocused,
					shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
	}
}
