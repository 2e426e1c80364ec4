/*
 * Checks that a sport-hint broadcast (action 107 with a type) makes sound only when the
 * isMusicRemind setting is 1. When it does, a single media player plays the header clip and then
 * the cue for that type. The test resets MusicPlayService's static player and sets its static
 * header path through reflection. It registers a one-second duration for both files with
 * ShadowMediaPlayer and collects every player built, through the create listener. Advancing the
 * main looper by one clip length then shows the same player move from the header to the cue, and
 * at last to END.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.talledex.zjjk.svc.MusicPlayService;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J22: with voice reminder on, a sport hint plays its cue. */
public class SoundCueTest extends SensingTestBase {

	@Test
	public void sportHintPlaysTheHeaderThenItsCueOnlyWithVoiceOn() throws Exception {
		register();
		startSensorService();
		AppUtil.syncAppDataFile(); // as MainForm does at start
		String header = AppUtil.MP3_PATH + "header.yhky_mp3", cue = AppUtil.MP3_PATH + "21.yhky_mp3";
		// a fresh process: no player yet, and the header's path (kept from class loading, which may
		// have been in an earlier test) in this storage
		MusicPlayService.stopPlay();
		// header is a static field that keeps the path worked out when the class was loaded,
		// possibly under an earlier test's storage root, so it is overwritten with the path in
		// this test's storage.
		Field f = MusicPlayService.class.getDeclaredField("header");
		f.setAccessible(true);
		f.set(null, header);
		for (String file : new String[] { header, cue })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		// The listener records each shadow player as it is built, so the list size counts how many
		// players the hints created.
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));

		SettingDAO.saveParam("isMusicRemind", 0); // SetupForm: voice reminder off
		hint(21);
		// With voice reminder at 0, the hint builds no player at all.
		assertEquals(0, players.size());

		SettingDAO.saveParam("isMusicRemind", 1);
		hint(21);
		assertEquals(1, players.size());
		ShadowMediaPlayer p = players.get(0);
		assertEquals(DataSource.toDataSource(header), p.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
		// After the header's 1000 ms, the same player p holds the cue's data source, so the cue
		// follows on this player rather than on a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(DataSource.toDataSource(cue), p.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// One more second finishes the cue, and the player ends up released in the END state.
		assertEquals(ShadowMediaPlayer.State.END, p.getState());
	}

	/** 107 with a type: a sport hint, e.g. 21 for the first whole star. */
	private void hint(int type) throws Exception {
		Intent i = ActionUtil.getActionIntent(107);
		i.putExtra("type", type);
		app.sendBroadcast(i);
		// The condition already holds and the wait is zero, so this only lets the pending
		// broadcast be handled before the caller counts players.
		idleUntil(() -> true, 0);
	}
}
