/*
 * Checks AppUtil's date helpers, database closing and data-file copying against fixed values in
 * the host set up by AppTestBase.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.talledex.zjjk.utils.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The rules the jobs rest on that AppUtil carries. */
public class AppUtilTest extends AppTestBase {
	@Test
	public void datesFormatAndParseRoundTrip() {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 5, 7, 8, 9);
		Date d = c.getTime();
		assertEquals("2026-03-05", AppUtil.formatDate(d));
		assertEquals("20260305", AppUtil.formatDate2(d));
		assertEquals("20260305", AppUtil.formatDate2(c));
		assertEquals("2026-03-05 07:08:09", AppUtil.formatDateTime(d));
		assertEquals("202603", AppUtil.formatYearMonth(c));
		// 07:08:09 is 7·3600 + 8·60 + 9 = 25689 seconds into the day.
		assertEquals(7 * 3600 + 8 * 60 + 9, AppUtil.getDateSecond(d));
		assertArrayEquals(new int[] { 7, 30 }, AppUtil.parseTime("07:30"));

		// After clearHMS the calendar holds midnight, which is what parseDate yields for a date
		// string. A formatted and reparsed date therefore has 0 seconds of day.
		AppUtil.clearHMS(c);
		assertEquals(c.getTime(), AppUtil.parseDate("2026-03-05"));
		assertEquals(0, AppUtil.getDateSecond(AppUtil.parseDate(AppUtil.formatDate(d))));
	}

	@Test
	public void closeDBTakesNullsAndClosedOnes() {
		AppUtil.closeDB(null, null);
		// A null path gives an in-memory database, closed before the call to show that closeDB
		// accepts it.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.close();
		AppUtil.closeDB(null, db);
	}

	@Test
	public void syncAppDataFileCopiesWhatIsMissing() throws Exception {
		File survey = new File(AppUtil.ROOT_PATH + "evaluate.db");
		File cue = new File(AppUtil.MP3_PATH + "21.yhky_mp3");
		AppUtil.syncAppDataFile();
		assertTrue(survey.length() > 0 && cue.length() > 0);

		// One file is removed and the other is replaced by one byte. The second sync must restore
		// only the missing file and leave the one-byte file as it is.
		survey.delete();
		try (FileOutputStream out = new FileOutputStream(cue)) {
			out.write(1);
		}
		AppUtil.syncAppDataFile();
		assertTrue(survey.length() > 0);
		assertEquals("a file already in place stays", 1, cue.length());
	}
}
