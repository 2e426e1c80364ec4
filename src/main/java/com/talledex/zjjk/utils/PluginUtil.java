/*
 * Builds the home-screen widget's RemoteViews for AppWidgetPlugin and pushes them to every placed
 * instance. getViews inflates a fresh layout, updateViews attaches the click broadcast and then
 * applies the same views to each widget id, and isHasPlugin reports whether any instance is
 * placed. All of these rely on AppUtil.ctx being set.
 */
package com.talledex.zjjk.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talledex.zjjk.R;
import com.talledex.zjjk.plugin.AppWidgetPlugin;

public class PluginUtil {
	public static final String PLUGIN_CLICK_ACTION = "COM.YHKY.ZJJK.PLUGIN.CLICK";

	// 绑定widget上控件的事件处理函数
	public static void bindViewsOnClick(RemoteViews views) {
		Intent intent = new Intent();
		// This broadcast action is what the click receiver must filter for.
		intent.setAction(PLUGIN_CLICK_ACTION);

		// 创建一个PendingIntent
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				AppUtil.ctx, 0, intent, 0);
		// The whole panel is the click target.
		views.setOnClickPendingIntent(R.id.appWidgetPanel, pendingIntent);
	}

	public static void updateViews(RemoteViews views) {
		// The click binding goes onto the views before they are sent, so each updated instance
		// carries it.
		bindViewsOnClick(views);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppUtil.ctx);
		ComponentName componentName = new ComponentName(AppUtil.ctx, AppWidgetPlugin.class);

		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		
		// When no widget is placed the array is empty and nothing is updated.
		for (int appWidgetId : appWidgetIds) {
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
	public static RemoteViews getViews() {
		return new RemoteViews(AppUtil.ctx.getPackageName(), R.layout.appplugin);
	}
	
	public static boolean isHasPlugin() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppUtil.ctx);
		ComponentName componentName = new ComponentName(AppUtil.ctx, AppWidgetPlugin.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		return appWidgetIds.length > 0;
	}
}
