/*
 * Shows the step counter's first-use explanation and saves StepStatIsFirst_SportStar as "1" as
 * soon as it is created, which stops StepStatForm.onResume from opening it again; the button
 * finishes it.
 */
package com.talledex.zjjk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.talledex.zjjk.utils.BaseDAO;

/**
 * 计步器首次打开说明页面
 */
public class StepStatReplainForm extends BaseForm {
	private Button starMake;// 知道了按钮

	/** 加载 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题名
		setContentView(R.layout.stepstat_explain_2);
		BaseDAO.saveParam("StepStatIsFirst_SportStar", "1");
		starMake = (Button) findViewById(R.id.starMake);
		starMake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/** 不响应任何键盘操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the base class, so the base key-down handling is skipped.
		return false;
	};
}
