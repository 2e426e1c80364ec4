package com.talledex.zjjk;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.talledex.zjjk.sportStar.RegisterForm;

import org.robolectric.Robolectric;

import cmdserver.CmdServer;

/** A user registered the way a new user registers: RegisterForm filled in and sent (0x01) to the stand-in. */
final class RegisteredUser {
	static final String PHONE = "13800000018";

	static void register() throws Exception {
		CmdServer.setServiceState(AppTestBase.IMEI, 1);
		final RegisterForm form = Robolectric.buildActivity(RegisterForm.class).setup().get();
		int[] ids = { R.id.phone, R.id.code, R.id.age, R.id.height, R.id.weight };
		String[] values = { PHONE, "1234", "40", "170", "65" };
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		form.findViewById(R.id.btn_lurureg).performClick();
		assertTrue("registered", AppTestBase.idleUntil(() -> form.isFinishing(), 8000));
	}
}
