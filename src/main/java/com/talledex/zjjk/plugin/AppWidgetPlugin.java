/*
 * Home-screen widget provider: a click action opens the main screen with a switch extra, and
 * onUpdate plus the static updatePlugin fill RemoteViews with energy, a health guide that falls
 * back to today's first guide and is cut to fit, and stars. One shared lock serializes all view
 * updates, and only the two-argument updatePlugin pushes views through PluginUtil.
 */
package com.talledex.zjjk.plugin;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talledex.zjjk.R;
import com.talledex.zjjk.db.HealthGuideDAO;
import com.talledex.zjjk.db.LogDAO;
import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.PluginUtil;
import com.talledex.zjjk.utils.StarUtil;
import com.talledex.zjjk.vo.SportResultVo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 主界面插件类
 */
public class AppWidgetPlugin extends AppWidgetProvider {
	/**
	 * Both onUpdate and updatePlugin synchronize on this constant; because onUpdate calls
	 * updatePlugin while holding it, the reentrant monitor lets the same thread enter again.
	 */
	private static final String UPDATE_LOCK = "PLUGIN_LOCK";
	private WeakReference<Context> ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		ctx = new WeakReference<Context>(context.getApplicationContext());
		if ("COM.YHKY.ZJJK.PLUGIN.CLICK".equals(intent.getAction())) {
			AppUtil.ctx = context;
			boolean isRunning = AppUtil.isRunning(ctx);
			SportResultVo vo = SportResultDAO.getVo();
			Intent i = new Intent(context, AppUtil.getMainFormClass());
			// Switch 0 is chosen only when the app is running, guidCount is positive and the guide
			// is non-empty; any other case sends 2.
			if (isRunning && vo.guidCount > 0 && AppUtil.isNotEmpty(vo.guide))
				i.putExtra("switch", 0);
			else
				i.putExtra("switch", 2);
			// With request code 0 and FLAG_UPDATE_CURRENT, repeated clicks reuse one PendingIntent
			// whose extras are replaced by the latest switch value.
			PendingIntent pt = PendingIntent.getActivity(context, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				pt.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		if (AppUtil.ctx == null)
			AppUtil.ctx = context.getApplicationContext();
		synchronized (UPDATE_LOCK) {
			SportResultVo vo = SportResultDAO.getVo();
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.appplugin);
			for (int i = 0; i < appWidgetIds.length; i++) {
				int appWidgetId = appWidgetIds[i];
				// With isOnlyUpdate true the views are only filled; updateAppWidget below pushes
				// them, and the same views object is reused for every id.
				updatePlugin(vo, views, true);
				PluginUtil.bindViewsOnClick(views);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
	}

	/**
	 * 更新插件视图
	 * 
	 * @param vo
	 * @param views
	 *            插件视图,传null时会创建新的实例
	 * @param isOnlyUpdate
	 *            为true时只更新views，不刷新到插件
	 */
	public static void updatePlugin(SportResultVo vo,
			RemoteViews views, boolean isOnlyUpdate) {
		synchronized (UPDATE_LOCK) {
			if (views == null) {
				views = new RemoteViews(AppUtil.ctx.getPackageName(),
						R.layout.appplugin);
			}
			views.setTextViewText(R.id.kcal_text, String.valueOf(vo.energy));

			try {
				// 无健康指导时取当天的指导
				StringBuilder guide = new StringBuilder();
				if (vo.guide == null || vo.guide.equals("")) {
					List<String> list = HealthGuideDAO.getTodayGuides();
					if (list != null && list.size() > 0) {
						// The first entry is split on "/", and its first two parts are joined by
						// two spaces, so "A/B" becomes "A  B"; an entry without "/" makes sArr[1]
						// throw, which is caught and logged while vo.guide stays unchanged.
						String[] sArr = list.get(0).split("/");
						guide.append(sArr[0]);
						guide.append("  ");
						guide.append(sArr[1]);
						vo.guide = guide.toString();
					}
				}
				// A guide longer than 30 characters keeps its first 29 plus an ellipsis, so a
				// 40-character guide ends as 30; the builder is emptied first because it may still
				// hold the fallback text.
				if (vo.guide != null && vo.guide.length() > 30) {
					vo.guide = vo.guide.substring(0, 29);
					guide.delete(0, guide.length());
					guide.append(vo.guide);
					guide.append("…");
					vo.guide = guide.toString();
				}
			} catch (Exception e) {
				LogDAO.getInstance().save(e);
			}
			views.setTextViewText(R.id.guide_text, vo.guide);
			int excess = 0;
			try {
				// The stored value defaults to "0", and an unparsable value leaves excess at 0.
				excess = Integer.parseInt(BaseDAO.getCommonString("excess", "0"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			StarUtil.showStars(views, vo.stars, excess);

			// The views are pushed only when isOnlyUpdate is false, as the two-argument form
			// passes.
			if (!isOnlyUpdate) {
				PluginUtil.updateViews(views);
			}
		}
	}

	/**
	 * 更新插件视图并刷新到插件
	 */
	public static void updatePlugin(SportResultVo vo, RemoteViews views) {
		updatePlugin(vo, views, false);
	}
}
