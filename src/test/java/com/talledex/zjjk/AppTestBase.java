/*
 * Makes the Robolectric host look like the phone the app expects before every test, and clears the
 * app's static state so each test starts as a fresh process would. The host offers an IMEI,
 * mounted storage and a connected Wi-Fi network, and the app's saved server address points at the
 * local CmdServer. setUpHost runs before any subclass builds an activity, and drainAppThreads
 * stops the app's executors after the test. Subclasses drive screens through register, launch and
 * nextStarted. They wait on background work with idleUntil and commandsSettled, which pump the
 * main looper while real time passes for the app's own threads.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.talledex.zjjk.sportStar.RegisterForm;
import com.talledex.zjjk.svc.SensorService;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.utils.ThreadPool;
import com.talledex.zjjk.vo.SensorDataVo;

import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import cmdserver.CmdServer;

/**
 * The host's part for every test: a phone with an IMEI, mounted storage, Wi-Fi connected, and the
 * stand-in command server on 127.0.0.1 with the app's server address pointing there. Each test
 * starts as a fresh process of the app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * The device id handed to the telephony shadow; register uses it as the key for the server's
	 * service state, and tests compare it with the report URLs the app builds.
	 */
	public static final String IMEI = "860000000000018";
	protected Application app;

	static {
		// On a phone the app's System.exit ends only its own process; here it would end the test
		// run, so the host refuses it
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check passes, so installing a manager does not block the
			// reflection done in setUpHost.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			// Refuses an exit only when a frame on the current stack belongs to an app class other
			// than this base. JUnit and the test code can still exit normally.
			@Override
			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace())
					if (e.getClassName().startsWith("com.talledex.zjjk.") && !e.getClassName().startsWith(AppTestBase.class.getName()))
						throw new SecurityException("the app's exit(" + status + ")");
			}
		});
	}

	@Before
	public void setUpHost() throws Exception {
		// Robolectric gives each test a new Application, so this field is reset per test.
		app = RuntimeEnvironment.getApplication();
		// LocalActivityManager (the tab bodies of MainForm and WebViewForm) launches through the
		// host's ActivityThread, whose SDK-sandbox check the host can't answer: that flag is off
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		// The fake wraps the current FEATURE_FLAGS, so every other flag keeps its value and only
		// the sandbox flag is forced to false. The fake then replaces the static field.
		Class<?> fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl");
		Object fakeFlags = fake.getConstructor(Class.forName("com.android.sdksandbox.flags.FeatureFlags"))
				.newInstance((Object) ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS"));
		fake.getMethod("setFlag", String.class, boolean.class).invoke(fakeFlags,
				(String) ReflectionHelpers.getStaticField(flags, "FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT"), false);
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", fakeFlags);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The permission is granted before the device id is set, so app code that reads the IMEI
		// is not refused.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// Sets the name that getTypeName() reports for this network.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// start runs in every test and reset follows, so each test sees the server only from its
		// own setup onward.
		CmdServer.start();
		CmdServer.reset();
		// commit writes synchronously, so the address is already stored when the app's init below
		// runs.
		app.getSharedPreferences(AppConfig.SYS_PARAMS, Context.MODE_PRIVATE).edit()
				.putString("serverIp", "127.0.0.1").commit();
		// static state of the previous test's process
		AppUtil.ctx = app;
		// Cleared so an IMEI held from the previous test does not carry over into this one.
		AppUtil.imei = null;
		AppUtil.init(app);
		SettingDAO.reload();
		SensorService.showOpening = true;
		// Parsed from the reloaded settings; a non-numeric s19 setting throws here and fails the
		// whole setup.
		SensorDataVo.s19 = Integer.parseInt(SettingDAO.getVo().s19);
		SensorDataVo.weight = 0;
		SensorDataVo.targetStars = 0;
	}

	/** The app's command threads end before the next test's app starts. */
	@After
	public void drainAppThreads() throws Exception {
		// The pools are read by reflection. A null field means the app never created that pool
		// during the test.
		for (String name : new String[] { "defaultThreadPool", "singlePoolForCmd03", "singlePoolForCmd17" }) {
			final ExecutorService pool = ReflectionHelpers.getStaticField(ThreadPool.class, name);
			if (pool != null) {
				pool.shutdown();
				// Waits up to 20 s per pool while the looper keeps running. The result is ignored,
				// so a stuck pool does not fail the test here.
				idleUntil(pool::isTerminated, 20000);
			}
		}
		ThreadPool.shutdown();
	}

	/** A new user (60.5 kg) registers through RegisterForm as a user does: 0x01 to the stand-in, service state 1. */
	protected static void register() throws Exception {
		// Set before the form exists, so the server's answer to the registration carries state 1.
		CmdServer.setServiceState(IMEI, 1);
		final RegisterForm form = Robolectric.buildActivity(RegisterForm.class).setup().get();
		// ids and values pair up by index: phone, code, age, height, weight.
		int[] ids = { R.id.phone, R.id.code, R.id.age, R.id.height, R.id.weight };
		String[] values = { "13800000018", "1234", "40", "170", "60.5" };
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		form.findViewById(R.id.btn_lurureg).performClick();
		// The form finishes itself once registration is answered; the assertion fails if that
		// takes longer than 8 s.
		assertTrue("registered", idleUntil(form::isFinishing, 8000));
	}

	/** Runs the main looper, with real time passing for the app's own threads, until cond holds. */
	protected static boolean idleUntil(Callable<Boolean> cond, long timeoutMs) throws Exception {
		// The condition is always checked at least once, even with a timeout of 0. Each round
		// idles the main looper and then sleeps 25 ms so the app's threads can post. A 300 ms
		// timeout gives about twelve rounds.
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return true;
			Thread.sleep(25);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Waits, as a user would, until the app's commands are answered and what they posted has run. */
	protected static boolean commandsSettled() throws Exception {
		// The cast assumes the default pool is a ThreadPoolExecutor.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.getDefaultThreadPool();
		// Settled means no task is running and none is queued. The extra idle below runs whatever
		// the last task posted to the main thread.
		boolean settled = idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 10000);
		shadowOf(Looper.getMainLooper()).idle();
		return settled;
	}

	/** The next activity the app asked the host to start, or null. */
	protected Intent nextStarted() {
		// Each call consumes one entry of the started-activity queue, so a second call returns the
		// next intent.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as the host would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T launch(Intent intent) throws Exception {
		// The intent must name an explicit component; an intent without one throws a
		// NullPointerException here.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
