/*
 * Tests software update from the More menu. storeApk writes an APK file under an apk folder in a
 * temporary root and points CmdServer's file store at that root; the file name gives the version
 * offered. With a newer name, Cmd09 sets the update flag, update_soft shows an offer, and
 * accepting it downloads the bytes and starts an install intent for HealthSensor.apk. With the
 * installed version's name, a toast says the app is current and no dialog appears.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.talledex.zjjk.cmd.impl.Cmd09;
import com.talledex.zjjk.sportStar.MoreFunctionForm;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cmdserver.CmdServer;

/** J14: More → update_soft checks the version (0x23), offers a newer APK, downloads it (0x24) and installs it. */
public class SoftUpdateTest extends AppTestBase {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@After
	public void noStore() {
		CmdServer.setFileStore(null);
	}

	private byte[] storeApk(String name) throws Exception {
		File apk = new File(store.newFolder("apk"), name);
		// The content is the text "apk " plus the name, so the download can be compared byte for
		// byte.
		byte[] bytes = ("apk " + name).getBytes("UTF-8");
		Files.write(apk.toPath(), bytes);
		CmdServer.setFileStore(store.getRoot());
		return bytes;
	}

	@Test
	public void newerApkIsOfferedDownloadedAndInstalled() throws Exception {
		byte[] apk = storeApk("HealthSensor-1.1.apk");
		// 0x09 checks the version too; the next start of MainForm reads the flag it leaves
		Cmd09.execute();
		// The 0x09 reply sets isUpdateSoft to 1 when the store holds a newer APK.
		assertTrue(idleUntil(() -> SettingDAO.isUpdateSoft() == 1, 5000));

		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		more.findViewById(R.id.update_soft).performClick();
		assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("新版本"));
		// The positive button starts the download.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		final Intent[] install = new Intent[1];
		// The install intent comes from the download thread, so the test polls for it.
		assertTrue(idleUntil(() -> (install[0] = nextStarted()) != null, 5000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File file = new File(install[0].getData().getPath());
		// The download is saved as HealthSensor.apk under DOWNLOAD_APK_PATH, whatever the stored
		// file is named.
		assertEquals(new File(AppUtil.DOWNLOAD_APK_PATH, "HealthSensor.apk"), file);
		// the download thread closes the file right after starting the installer
		assertTrue(idleUntil(() -> file.length() == apk.length, 2000));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void sameVersionSaysThereIsNone() throws Exception {
		// The name carries AppUtil.version, the installed version.
		storeApk("HealthSensor-" + AppUtil.version + ".apk");
		MoreFunctionForm more = Robolectric.buildActivity(MoreFunctionForm.class).setup().get();
		more.findViewById(R.id.update_soft).performClick();
		assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
		assertEquals("您安装的是 V" + AppUtil.version + "，已是最新版!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The update flag stays 0 when no newer version exists.
		assertEquals(0, SettingDAO.isUpdateSoft());
	}
}
