/*
 * Registration form that collects phone, code, sex, age, height and weight, and leaves the
 * after-registration step to a subclass. onCreate fills the fields from the stored profile, wires
 * the sex radio group and both buttons, then checks for sibling packages that may need
 * uninstalling. A register click copies the fields into the shared profile, validates it, saves it
 * and runs a command. The command's background callback stores what the server returns, and its UI
 * callback posts a message to the handler. The handler re-enables the buttons on failure or runs
 * doFinishRegisted on success.
 */
package com.talledex.zjjk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talledex.zjjk.cmd.CmdParams;
import com.talledex.zjjk.cmd.CmdResult;
import com.talledex.zjjk.cmd.CmdTemplate;
import com.talledex.zjjk.cmd.impl.Cmd13;
import com.talledex.zjjk.cmd.impl.DefaultCmdImpl;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.UserDAO;
import com.talledex.zjjk.db.WeightDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.UserVo;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/** 注册 */
public abstract class IRegisterForm extends BaseForm implements View.OnKeyListener,
		View.OnFocusChangeListener {
	private EditText phone;
	private EditText age;
	private EditText height;
	private EditText weight;

	private EditText code;

	/**
	 * Profile loaded from UserDAO in onCreate and replaced in dispatchAction; the radio listener
	 * and onClick write into it and the background command reads it, so they all share this one
	 * object.
	 */
	private UserVo userVo;

	private Button btn;
	private Button btnBack;

	private RadioGroup radioGroup;

	/**
	 * Weak reference to the application context, handed to AppUtil.showKeyboard when the phone
	 * field gains focus.
	 */
	private WeakReference<Context> ctx;
	private Handler handler;

	/**
	 * When false, onCreate hides the code row and onClick sends a fixed code instead of reading
	 * the field; it starts true.
	 */
	private boolean hasCode = true;

	private RelativeLayout ll_code;

	/**
	 * Request code for the uninstall screen, matched in onActivityResult to start the next
	 * uninstall.
	 */
	private static final int UNINSTALLCODE = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		ctx = new WeakReference<Context>(getApplicationContext());

		// Receives outcome messages: what 0 re-enables both buttons and shows the text, what 1
		// shows it and runs the subclass finish step; the text travels in the Bundle under the key
		// "message".
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					btn.setEnabled(true);
					btnBack.setEnabled(true);
					AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(),
							"message"));
					break;
				case 1:
					AppUtil.toast(AppUtil.getStringFromBundle(msg.getData(),
							"message"));
					doFinishRegisted();
					break;
				}
				super.handleMessage(msg);
			}
		};

		AppUtil.ctx = this.getApplicationContext();

		userVo = UserDAO.getUserVo();

		// A missing sex defaults to "1", which also checks the first radio button below.
		if (AppUtil.isEmpty(userVo.sex)) {
			userVo.sex = "1";
		}

		// Fields are filled before the EditText references are taken, because setInputTextValue
		// looks each view up by id itself.
		setInputTextValue(R.id.age, userVo.age);
		setInputTextValue(R.id.height, userVo.height);
		setInputTextValue(R.id.weight, userVo.weight);
		setInputTextValue(R.id.phone, userVo.phone);
		setInputTextValue(R.id.code, userVo.code);
		//设置不同的产品id
		userVo.productid="18";

		phone = (EditText) this.findViewById(R.id.phone);
		age = (EditText) this.findViewById(R.id.age);
		height = (EditText) this.findViewById(R.id.height);
		weight = (EditText) this.findViewById(R.id.weight);
		phone = (EditText) this.findViewById(R.id.phone);
		code = (EditText) this.findViewById(R.id.code);

		radioGroup = (RadioGroup) this.findViewById(R.id.sexual);
		ll_code = (RelativeLayout) this.findViewById(R.id.ll_v_code);
		if (!hasCode) {
			ll_code.setVisibility(View.GONE);
		}

		// A value other than "1" or "2" leaves both radio buttons as the layout set them.
		if (userVo.sex.equals("1")) {
			RadioButton radioButton = (RadioButton) this
					.findViewById(R.id.radio0);
			radioButton.setChecked(true);
		} else if (userVo.sex.equals("2")) {
			RadioButton radioButton = (RadioButton) this
					.findViewById(R.id.radio1);
			radioButton.setChecked(true);
		}

		// Keeps userVo.sex in step with the selection: radio0 gives "1" and radio1 gives "2".
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (group.getCheckedRadioButtonId() == R.id.radio0) {
							userVo.sex = "1";
						} else if (group.getCheckedRadioButtonId() == R.id.radio1) {
							userVo.sex = "2";
						}
					}
				});

		btn = (Button) findViewById(R.id.btn_lurureg);
		btnBack = (Button) findViewById(R.id.btn_luruback);

		bindOnClick(R.id.btn_lurureg);
		bindOnClick(R.id.btn_luruback);

		// Checks for other installed packages of the same family, which may open the uninstall
		// prompt.
		isInstallOther();
	}

	/** 设置输入框的值 */
	private void setInputTextValue(int id, String value) {
		// Focus is cleared from the phone field on each call, and an id with no matching view is
		// skipped by the null check.
		EditText phone = (EditText) this.findViewById(R.id.phone);
		phone.clearFocus();

		TextView textView = (TextView) this.findViewById(id);
		if (textView != null)
			textView.setText(value);
	}

	/**
	 * 101 closes the form, and onKeyDown broadcasts the same id. 120 refills the fields from the
	 * stored profile and runs the finish step. The superclass still receives every action.
	 */
	public void dispatchAction(Context context, Intent intent, int actionId) {
		switch (actionId) {
		case ActionUtil.ACTION_APP_EXIT:
			finish();
			break;
		case ActionUtil.ACTION_USERINFO_FETCHED:
			userVo = UserDAO.getUserVo();
			setInputTextValue(R.id.age, userVo.age);
			setInputTextValue(R.id.height, userVo.height);
			setInputTextValue(R.id.weight, userVo.weight);
			setInputTextValue(R.id.phone, userVo.phone);
			setInputTextValue(R.id.code, userVo.code);
			doFinishRegisted();
			break;
		}
		super.dispatchAction(context, intent, actionId);
	}

	/** 注册完成后的操作 */
	protected abstract void doFinishRegisted();

	/** 提交注册请求 */
	public void submit() {
		// When the network is down the user is sent to network settings, and the command below is
		// still issued.
		if (!AppUtil.isNetworkAvailable()) {
			AppUtil.setNetwork(this);
		}
		// 把命令以参数的方式交给下面的方法执行
		CmdTemplate.runCmd((byte) 1, "注册", new DefaultCmdImpl() {
			// 这是中间处理
			public void buildDataOnBkExec(CmdParams params, JSONObject jsonObj)
					throws Exception {
				// Sex "1" is sent as 1 and any other value as 2. Age and height go as integers,
				// "175" to 175, and weight as a double, "62.5" to 62.5; text that does not parse
				// throws out of this method.
				jsonObj.put("sex", "1".equals(userVo.sex) ? 1 : 2);
				jsonObj.put("age", Integer.parseInt(userVo.age));
				jsonObj.put("height", Integer.parseInt(userVo.height));
				jsonObj.put("weight", Double.parseDouble(userVo.weight));
				jsonObj.put("phone", userVo.phone);
				// The same phone number fills both phone and bindphone.
				jsonObj.put("bindphone", userVo.phone);
				jsonObj.put("code", userVo.code);
				jsonObj.put("password", userVo.password);
				jsonObj.put("model", Build.MODEL);
			}

			// 这是解析：解析服务器端发送过来的消息
			public void recvTextOnBkExec(CmdResult result) throws Exception {
				// Nothing is stored unless the server reported success.
				if (result.isOk) {
					JSONObject jsonObj = result.jsonObj;
					// A missing URL comes back as "", so each flag and URL pair is saved only when
					// the server sent a non-empty value.
					String appraiseurl = JSONUtil.getString(jsonObj,
							"appraiseurl", ""); // 测评
					String tcmurl = JSONUtil.getString(jsonObj, "tcmurl", "");// 中医
					if (!appraiseurl.equals("")) {
						UserDAO.saveParam("reportComp", "1");
						UserDAO.saveParam("reporturl", appraiseurl);
					}
					if (!tcmurl.equals("")) {
						UserDAO.saveParam("zhongyiComp", "1");
						UserDAO.saveParam("zhongyiurl", tcmurl);
					}
					HealthGuideDAO.save(8,
							result.msg);
					// loginPwd is null when the reply lacks it.
					SettingDAO.setRegisted(JSONUtil.getString(result.jsonObj,
							"loginPwd", null), true);
					UserDAO.saveForRegistOK(result.jsonObj);
					// The entered weight is also recorded with today's date.
					WeightDAO.getinstance().saveWeightInput(userVo.weight,
							AppUtil.formatDate2(new Date()));
				}
			}

			// 这是结果的处理
			public void onUIExec(CmdResult result) {
				// Forwards the outcome through the handler; what 1 and 0 match the handler's
				// success and failure cases.
				Message msg = handler.obtainMessage();
				if (result.isOk) {
					msg.what = 1;
					msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
					handler.sendMessage(msg);
				} else {
					msg.what = 0;
					msg.setData(AppUtil.getStringAsABundle(result.msg, "message"));
					handler.sendMessage(msg);
				}
			}
		}, true);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_lurureg) {
			// Field text is copied into the profile before validation, so it stays there even when
			// a check fails.
			userVo.phone = phone.getText().toString();
			userVo.age = age.getText().toString();
			userVo.height = height.getText().toString();
			userVo.weight = weight.getText().toString();
			if (!hasCode) {
				userVo.code = "1234";
			} else {
				userVo.code = code.getText().toString();
			}

			// Checks run in form order; the first failure focuses its field, shows a prompt and
			// returns without submitting. A 10-digit phone fails the length check, while 11 or
			// more digits pass.
			if (AppUtil.isEmpty(userVo.phone)) {
				findViewById(R.id.phone).requestFocus();
				AppUtil.toast("请录入手机号!");
				return;
			}
			if (userVo.phone.length() < 11) {
				findViewById(R.id.phone).requestFocus();
				AppUtil.toast("手机号位数不对，请核实");
				return;
			}
			if (AppUtil.isEmpty(userVo.code)) {
				findViewById(R.id.code).requestFocus();
				AppUtil.toast("请录入验证码!");
				return;
			}
			if (userVo.sex.equals("")) {
				AppUtil.toast("请选择性别!");
				return;
			}
			if (userVo.age.equals("")) {
				findViewById(R.id.age).requestFocus();
				AppUtil.toast("请录入年龄!");
				return;
			}
			if (userVo.height.equals("")) {
				findViewById(R.id.height).requestFocus();
				AppUtil.toast("请录入身高!");
				return;
			}
			if (userVo.weight.equals("")) {
				findViewById(R.id.weight).requestFocus();
				AppUtil.toast("请录入体重!");
				return;
			}
			// The profile is saved before the request, and only the submit button is disabled;
			// handler case 0 re-enables it on failure.
			UserDAO.save();// 保存用户的资料
			AppUtil.toast("正在提交注册，请稍候!");
			btn.setEnabled(false);
			submit();
		}
		// With no network this only opens settings and leaves the button enabled; otherwise it
		// disables the button and calls Cmd13 with the handler, adding the phone text when one is
		// entered.
		if (v.getId() == R.id.btn_luruback) {
			if (!AppUtil.isNetworkAvailable()) {
				AppUtil.setNetwork(this);
				return;
			} else {
				btnBack.setEnabled(false);
				String phone1 = phone.getText().toString();

				if (AppUtil.isEmpty(phone1)) {
					Cmd13.execute(handler);
				} else {
					Cmd13.execute(phone1, handler);
				}
			}
		}
	}

	/** 返回按钮 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back broadcasts the exit action, which this class's dispatchAction also answers with
		// finish, and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActionUtil.sendBroadcast(ActionUtil.ACTION_APP_EXIT);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to normal handling.
		return false;
	}

	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on the phone field opens the keyboard; focus on any other view is handled as a
		// click on it.
		if (hasFocus) {
			if (v.getId() == R.id.phone) {
				AppUtil.showKeyboard(ctx, new WeakReference<View>(v));
			} else {
				onClick(v);
			}
		}
	}

	// -----------------------------------以下代码为卸载时使用------------------------------------//
	private void isInstallOther() {
		// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept. Any name
		// containing the family prefix, other than this app's own, counts, and the scan stops at
		// the first one.
		List<PackageInfo> packages = this.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		String cPackageName = this.getPackageName();
		boolean hasOther = false;
		for (PackageInfo packageInfo : packages) {
			if (packageInfo.packageName.contains("com.talledex.zjjk.")
					&& !packageInfo.packageName.equals(cPackageName)) {
				hasOther = true;
				break;
			}
		}

		// Confirming starts uninstall; the dialog offers no cancel button.
		if (hasOther) {
			StringBuffer message = new StringBuffer();
			message.append("检测到您已经安装了本公司的其他软件产品。\n");
			message.append("为了您能正常使用本软件，\n");
			message.append("请您在点击\"确定\"后按照提示卸载其他产品！");

			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage(message.toString())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							uninstall();
						}
					});
			builder.show();
		}
	}

	/**
	 * Opens the system uninstall screen for the first matching package, using the same prefix test
	 * as isInstallOther. With matches A and B, A is offered, its result calls this again and B is
	 * offered, and once none match nothing starts. A package the user keeps matches again on the
	 * next call.
	 */
	public void uninstall() {
		List<PackageInfo> packages = this.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		String packageName = null;
		String cPackageName = this.getPackageName();
		for (PackageInfo packageInfo : packages) {
			if (packageInfo.packageName.contains("com.talledex.zjjk.")
					&& !packageInfo.packageName.equals(cPackageName)) {
				packageName = packageInfo.packageName;
				break;
			}
		}
		if (packageName != null) {
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent delIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			startActivityForResult(delIntent, UNINSTALLCODE);
		}
	}

	/**
	 * Each return from the uninstall screen triggers a fresh scan.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UNINSTALLCODE) {
			uninstall();
		}
	}
}
