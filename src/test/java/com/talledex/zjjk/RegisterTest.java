/*
 * Tests registration and restore on RegisterForm against CmdServer. register and fill type fixed
 * field values the way a user would, and other tests reuse register to get a registered user. The
 * register test checks the 11-digit phone rule, the command 1 body and the local UserDAO and
 * WeightDAO records. It then checks the 0x09 parameter fetch that follows, the switch to
 * StepStatForm and the start of TargetExplainForm. The restore test registers a profile under
 * another IMEI, then restores by phone with 0x13, first with an unknown number and then with the
 * known one.
 */
package com.talledex.zjjk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.impl.DefaultCmdImpl;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.WeightDAO;
import com.talledex.zjjk.sportStar.MainForm;
import com.talledex.zjjk.sportStar.RegisterForm;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cmdserver.CmdServer;

/** J2 register and J3 restore on RegisterForm, through the stand-in server. */
public class RegisterTest extends AppTestBase {
	/** Fills RegisterForm as a user does (sex female, 35 years, 172 cm, 65.5 kg) and presses register. */
	static RegisterForm register(String phone) {
		// setup() runs create, start and resume, so the views exist before fill writes to them.
		RegisterForm form = Robolectric.buildActivity(RegisterForm.class).setup().get();
		fill(form, phone);
		((RadioButton) form.findViewById(R.id.radio1)).setChecked(true);
		form.findViewById(R.id.btn_lurureg).performClick();
		// Returns without waiting; callers wait on isFinishing to know the server has answered.
		return form;
	}

	private static void fill(Activity form, String phone) {
		// ids and values pair by index; only the phone varies, and code, age, height and weight
		// are always 1234, 35, 172 and 65.5.
		int[] ids = { R.id.phone, R.id.code, R.id.age, R.id.height, R.id.weight };
		String[] values = { phone, "1234", "35", "172", "65.5" };
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(values[i]);
	}

	@Test
	public void registerStoresTheProfileAndLandsOnTheTargetExplanation() throws Exception {
		// State 1 is set before MainForm starts; the later wait for s9 to read "1" depends on it.
		CmdServer.setServiceState(IMEI, 1);
		// MainForm is built first so it is open to switch to the steps tab once registration ends.
		MainForm main = Robolectric.buildActivity(MainForm.class, new Intent(Intent.ACTION_MAIN)).setup().get();

		// a phone under 11 digits is refused before anything is sent
		RegisterForm form = register("1380013800");
		assertEquals("手机号位数不对，请核实", ShadowToast.getTextOfLatestToast());
		// No command 1 reached the server, because the 10-digit phone is refused.
		assertTrue(CmdServer.received(1).isEmpty());

		// The same form is refilled with an 11-digit number and pressed again.
		fill(form, "13800138000");
		form.findViewById(R.id.btn_lurureg).performClick();
		assertTrue(idleUntil(form::isFinishing, 10000));

		JSONObject sent = CmdServer.received(1).get(0).getJSONObject("body");
		assertEquals("13800138000", sent.getString("phone"));
		assertEquals("1234", sent.getString("code"));
		assertEquals(2, sent.getInt("sex"));
		assertEquals(35, sent.getInt("age"));
		assertEquals(172, sent.getInt("height"));
		assertEquals(65.5, sent.getDouble("weight"), 0);
		// The server stores the profile under the test IMEI.
		assertEquals(65.5, CmdServer.account(IMEI).getJSONObject("profile").getDouble("weight"), 0);

		UserVo user = UserDAO.getUserVo();
		assertEquals("13800138000", user.phone);
		assertEquals("2", user.sex);
		assertEquals("35", user.age);
		assertEquals("172", user.height);
		// The weight is checked through WeightDAO's last input, as a string parsed to 65.5.
		assertEquals(65.5, Double.parseDouble(WeightDAO.getinstance().getWeightLastInput().get("weight")), 0);

		// then the server parameters, the steps tab and the target explanation
		assertTrue(idleUntil(() -> !CmdServer.received(9).isEmpty() && "1".equals(SettingDAO.getSettingString("s9", "")), 10000));
		assertFalse(SettingDAO.isNotRegisted());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof StepStatForm);
		// Drains every started intent, since other activities can start first, and succeeds once
		// one names TargetExplainForm.
		assertTrue(idleUntil(() -> {
			for (Intent i; (i = nextStarted()) != null;)
				if (TargetExplainForm.class.getName().equals(i.getComponent().getClassName()))
					return true;
			return false;
		}, 5000));
	}

	@Test
	public void restoreFetchesAKnownPhoneAndRefusesAnUnknownOne() throws Exception {
		// the profile was registered from another phone
		AppUtil.imei = "860000000000026";
		// Sends command 1 straight through CmdTemplate with a body filled in buildDataOnBkExec, so
		// the account exists under the other IMEI without using the form.
		CmdTemplate.runCmd((byte) 1, "注册", new DefaultCmdImpl() {
			public void buildDataOnBkExec(CmdParams params, JSONObject json) throws Exception {
				json.put("phone", "13900139000").put("code", "1").put("sex", 1).put("age", 52).put("height", 180)
						.put("weight", 81.5);
			}
		}, true);
		// runCmd returns before the server has stored the account, so the test polls for it.
		assertTrue(idleUntil(() -> CmdServer.account("860000000000026") != null, 10000));
		AppUtil.imei = null;

		RegisterForm form = Robolectric.buildActivity(RegisterForm.class).setup().get();
		EditText phone = (EditText) form.findViewById(R.id.phone);
		phone.setText("13700137000");
		form.findViewById(R.id.btn_luruback).performClick();
		// The restore button is disabled while the lookup runs, so it becoming enabled again marks
		// the reply for the unknown phone.
		assertTrue(idleUntil(() -> form.findViewById(R.id.btn_luruback).isEnabled(), 10000));
		assertEquals("没有找到手机号13700137000的注册信息！", ShadowToast.getTextOfLatestToast());
		// A failed lookup leaves the form open.
		assertFalse(form.isFinishing());

		phone.setText("13900139000");
		form.findViewById(R.id.btn_luruback).performClick();
		assertTrue(idleUntil(form::isFinishing, 10000));
		// get(1) is the second 0x13 command, sent for the known phone; get(0) was the unknown one.
		assertEquals("13900139000", CmdServer.received(0x13).get(1).getJSONObject("body").getString("phone"));
		// The fields and UserDAO take the profile registered elsewhere: age 52, height 180, weight
		// 81.5 and sex 1.
		assertEquals("52", ((EditText) form.findViewById(R.id.age)).getText().toString());
		assertEquals("180", ((EditText) form.findViewById(R.id.height)).getText().toString());
		assertEquals("81.5", ((EditText) form.findViewById(R.id.weight)).getText().toString());
		assertEquals("13900139000", phone.getText().toString());
		UserVo user = UserDAO.getUserVo();
		assertEquals("1", user.sex);
		assertEquals("52", user.age);
		assertEquals("81.5", user.weight);
		assertFalse(SettingDAO.isNotRegisted());
	}
}
