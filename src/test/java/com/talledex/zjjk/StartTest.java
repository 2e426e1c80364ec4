/*
 * Launches MainForm as the launcher would and follows the chain of started activities: MainForm
 * starts only OpeningForm, and the splash, once launched, goes on to RegisterForm and finishes
 * itself. nextStarted yields the next recorded start, so the null check proves MainForm started
 * nothing else.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.sportStar.OpeningForm;
import com.talledex.zjjk.sportStar.RegisterForm;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the launcher opens the splash, which takes a new user to the register form. */
public class StartTest extends AppTestBase {
	@Test
	public void newUserIsTakenThroughTheSplashToRegister() throws Exception {
		Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent opening = nextStarted();
		assertEquals(OpeningForm.class.getName(), opening.getComponent().getClassName());
		// only the splash opens the register form
		assertEquals(null, nextStarted());

		final OpeningForm splash = launch(opening);
		final Intent[] next = new Intent[1];
		// The splash moves on only after looper time passes, so this advances the looper for up to
		// five seconds until a start appears; the one-element array lets the lambda hand that
		// intent out.
		assertTrue(idleUntil(() -> (next[0] = nextStarted()) != null, 5000));
		assertEquals(RegisterForm.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
