/*
 * AlertDialog built from a context whose onTouchEvent override reports every touch as not handled.
 */
package com.talledex.zjjk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;

public class MyDialog extends AlertDialog{

	public MyDialog(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//触摸屏幕不消失
		return false;
	}
}
