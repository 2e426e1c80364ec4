/*
 * Offers UI helpers: one shows the app's progress dialog, and one attaches a toolbar layout chosen
 * by the configured product to a bottom container.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talledex.zjjk.MyDialog;
import com.talledex.zjjk.R;

public class ActivityUtils {

	public static MyDialog showRefreshDialog(Context c) {
		MyDialog mDialog = new MyDialog(c);
		mDialog.show();
		// The dialog is shown first and gets its content layout afterwards.
		mDialog.setContentView(R.layout.dialog);
		return mDialog;
	}
	
	public static void setToolbar(RelativeLayout bottom, LinearLayout toolbar, LayoutInflater flater) {
		if (bottom == null || flater == null) {
            return;
        }
		// The toolbar parameter is only a local reference; for a product with no case here,
		// whatever toolbar the caller passed is added if it is non-null.
		switch (AppConfig.getProduct()) {
		case WEIGHT:	// 体重称
			toolbar = (LinearLayout) flater.inflate(R.layout.toolbar_weight, null);
			break;
		case SUBHEALTH:	// 体检仪
			toolbar = (LinearLayout) flater.inflate(R.layout.toolbar_subhealthy, null);
			break;
		case BLOODSUGAR:	// 血糖仪
			toolbar = (LinearLayout) flater.inflate(R.layout.toolbar_bloodsugar, null);
			break;
		case HOUSEKEEPER:	// 血压仪
			// The blood pressure product reuses the blood sugar toolbar layout.
			toolbar = (LinearLayout) flater.inflate(R.layout.toolbar_bloodsugar, null);
			break;
		case SPORTSTAR:	// 运动之星
			toolbar = (LinearLayout) flater.inflate(R.layout.toolbar_sportstar, null);
			break;
		}
		if (toolbar != null) {
			bottom.addView(toolbar);
		}
	}
}
