/*
 * Defines the integer IDs for in-app actions and maps each ID to a broadcast action string of the
 * form prefix plus decimal ID. It provides one helper that registers a receiver for the whole ID
 * range and another that sends a bare action broadcast. It also sets and reads two boolean startup
 * extras on intents. Each ID is chained from the one before it, so inserting a constant shifts
 * every later value.
 */
package com.talledex.zjjk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ActionUtil {
    /**
     * Action strings are this prefix followed by the ID, e.g. 100 becomes
     * "com.talledex.zjjk_ACTION100"; ActionReceiver strips it and parses the rest back to 100.
     */
    static public final String ACTION_PREFIX = "com.talledex.zjjk_ACTION";

    /**
     * Equals the first ID and is the inclusive start of the registration loop.
     */
    static public final int ACTION_BASE = 100;	// 动作ID基数
    static public final int ACTION_RESET_ZERO = 100;	// 清零动作
    static public final int ACTION_APP_EXIT = ACTION_RESET_ZERO + 1;	// 平台退出
    static public final int ACTION_CLOSE_HELP = ACTION_APP_EXIT + 1;	// 关闭帮助窗体
    static public final int ACTION_SWITCH_TAB = ACTION_CLOSE_HELP + 1;
    static public final int ACTION_SHOW_SURVEY = ACTION_SWITCH_TAB + 1;
    static public final int ACTION_REGISTER_OK = ACTION_SHOW_SURVEY + 1;		// 亲情账号注册完成
    static public final int ACTION_CHECK_BODY_BACK = ACTION_REGISTER_OK + 1;		// 体检书返回
    static public final int ACTION_SPORT_HINT = ACTION_CHECK_BODY_BACK + 1;		// 运动记录
    static public final int ACTION_UPDATE_PLUGIN = ACTION_SPORT_HINT + 1;	// 更新插件
    static public final int ACTION_SPORT_STEP = ACTION_UPDATE_PLUGIN + 1;		// 迈步数
    static public final int ACTION_STAT_GRAPHIC = ACTION_SPORT_STEP + 1;		// 统计图形
    static public final int ACTION_CLOSE_SURVEY_LIST = ACTION_STAT_GRAPHIC + 1;		// 体检书
    static public final int ACTION_SENSOR_SENSITIVITY_CHANGED = ACTION_CLOSE_SURVEY_LIST + 1;		//传感器灵敏度被改变
    static public final int ACTION_DAILY_SPORT_TIME_CHANGED = ACTION_SENSOR_SENSITIVITY_CHANGED + 1;		//每日运动时间被改变
    static public final int ACTION_UPDATE_GRAPH = ACTION_DAILY_SPORT_TIME_CHANGED + 1;		//更新曲线图
    static public final int ACTION_STEP_LENGTH_CHANGED = ACTION_UPDATE_GRAPH + 1;		//步长改变
    static public final int ACTION_HEIGHT_CHANGED = ACTION_STEP_LENGTH_CHANGED + 1;		//身高改变
    /**
     * Works out to 117, the one ID that registerReceiver leaves out of its filter.
     */
    static public final int ACTION_RECEIVE_SENSOR_DATA = ACTION_HEIGHT_CHANGED + 1;		//接受到传感器数据
    static public final int ACTION_CMD0X09_PARAMS_CHANGED = ACTION_RECEIVE_SENSOR_DATA + 1;		//usb 通信的CMD0X09指令的参数被改变

    static public final int ACTION_PROCESS_TEMP_CATCH = ACTION_CMD0X09_PARAMS_CHANGED + 1;		// 处理体温测试收集的数据
    static public final int ACTION_USERINFO_FETCHED = ACTION_PROCESS_TEMP_CATCH + 1;

    static public final int ACTION_INPUT_VALUE_CHANGED = ACTION_USERINFO_FETCHED + 1;		//用户体检信息发生了改变
    static public final int ACTION_MAIN_ENABLED = ACTION_INPUT_VALUE_CHANGED + 1;		//主界面可用
    static public final int ACTION_STAR_TIMER = ACTION_MAIN_ENABLED + 1;		//开始计时

    static public final int ACTION_UPLOAD_TARGET = ACTION_STAR_TIMER + 1;		// 上传运动目标
    static public final int ACTION_TARGET_CHANGED = ACTION_UPLOAD_TARGET + 1;	// 运动目标改变
    /**
     * The +2 makes this 127 and leaves 126 unnamed; 126 is still registered because the loop
     * covers every value in the range.
     */
    static public final int ACTION_SHOW_TARGET = ACTION_TARGET_CHANGED + 2;		// 显示运动目标

    static public final int ACTION_GUIDE_FEEDBACK = ACTION_SHOW_TARGET + 1;		//引导意见
    static public final int ACTION_REQS = ACTION_GUIDE_FEEDBACK + 1; // 朋友_申请
    static public final int ACTION_FRIENDS = ACTION_REQS + 1;// 朋友
    static public final int ACTION_AGREEN = ACTION_FRIENDS + 1;// 同意朋友请求
    /**
     * The +2 makes this 133 and leaves 132 free, which ACTION_DELFRIEND below takes, so the IDs
     * stay unique despite the declaration order.
     */
    static public final int ACTION_REQSFRIEND = ACTION_AGREEN + 2;
    static public final int ACTION_AGREES = ACTION_REQSFRIEND + 1;
    static public final int ACTION_DELFRIEND = ACTION_AGREEN + 1;

    static public final int ACTION_MEAL = ACTION_AGREES + 1;// 饮食
    static public final int ACTION_ACTIVITY_FINISH = ACTION_MEAL+ 1;// 当页面关闭的时候发送
    /**
     * The +2 makes this 138; ACTION_SELECT_FRIEND on the next line fills 137.
     */
    static public final int ACTION_FIRST_STEPSTAT = ACTION_ACTIVITY_FINISH + 2;
    static public final int ACTION_SELECT_FRIEND = ACTION_ACTIVITY_FINISH + 1;
    static public final int ACTION_CLOSE_PRE_PRO = ACTION_FIRST_STEPSTAT + 1;
    static public final int ACTION_NEW_COMMENT = ACTION_CLOSE_PRE_PRO + 1;
    static public final int ACTION_GET_DATA = ACTION_NEW_COMMENT + 1;
    static public final int ACTION_DELETE_DB = ACTION_GET_DATA + 1;
    static public final int ACTION_BACK_MEAL_MAIN = ACTION_DELETE_DB + 1;
    static public final int ACTION_UPLOAD_MEAL_OK = ACTION_BACK_MEAL_MAIN + 1;
    static public final int ACTION_NEW_INFO = ACTION_UPLOAD_MEAL_OK + 1;//当有新的用户信息上传 需要重新进行分析
    static public final int ACTION_UPDATE_FRIEND_INFO = ACTION_NEW_INFO + 1;
    static public final int ACTION_WEIGHT_BACK = ACTION_UPDATE_FRIEND_INFO + 1;
    /**
     * Works out to 149; the gap at 148 is filled by ACTION_ANALYSIS below.
     */
    static public final int ACTION_UPLOAD_MEAL_NO = ACTION_WEIGHT_BACK + 2;
    static public final int ACTION_SCREENSHOT = ACTION_UPLOAD_MEAL_NO + 1;
    static public final int ACTION_BAD_HABIT = ACTION_SCREENSHOT + 1;
    static public final int ACTION_ANALYSIS = ACTION_WEIGHT_BACK + 1;
    static public final int ACTION_ANALYSIS_NO = ACTION_BAD_HABIT + 1;
    static public final int ACTION_URL = ACTION_ANALYSIS_NO + 1;
    static public final int ACTION_TASK_OK = ACTION_URL + 1;

    static public final int ACTION_REFER_MESSAGE = ACTION_TASK_OK +1;//拒绝邀请
    static public final int ACTION_MANUAL_START = ACTION_REFER_MESSAGE + 1; //手动直接开始监测
    static public final int ACTION_STOP_MONITOR = ACTION_MANUAL_START +1;//停止监测
    static public final int ACTION_MONITOR_MODEL_CHANGE = ACTION_STOP_MONITOR +1;//监测模式改变
    /**
     * Exclusive upper bound (160), so registration covers 100..159; an ID at or above this value
     * is not delivered to receivers set up by registerReceiver.
     */
    static public final int ACTION_MAX = ACTION_MONITOR_MODEL_CHANGE + 2;

    static public final String IS_AUTO_STARTUP_TAG = "isAutoStartup";
    static public Intent getActionIntent(int actId) {
        return new Intent(getAction(actId));
    }

    static public String getAction(int actId) {
        return ACTION_PREFIX + actId;
    }

    static public void registerReceiver(Context ctx, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        // Adds one action string per ID in [ACTION_BASE, ACTION_MAX), so a single receiver hears
        // every named ID plus the unnamed gaps.
        for (int i = ACTION_BASE; i < ACTION_MAX; ++i) {
            if (i == ACTION_RECEIVE_SENSOR_DATA){
                continue;
            }
            filter.addAction(getAction(i));
        }
        // From API 33 (TIRAMISU), registering with RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out; older versions use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(receiver, filter);
        }
    }

    static public void sendBroadcast(int actId) {
        Intent intent = getActionIntent(actId);
        // Sent through the shared AppUtil.ctx with no extras, so receivers get only the action ID.
        AppUtil.ctx.sendBroadcast(intent);
    }

    static public void addAutoStartupTag(Intent intent){
        intent.putExtra(IS_AUTO_STARTUP_TAG, true);
    }

    static public boolean isAutoStartup(Intent intent){
        return intent.getBooleanExtra(IS_AUTO_STARTUP_TAG, false);
    }

    static public final String  IS_PLUGIN_STARTUP_TAG = "isPluginStartup";


    static public void addPluginStartupTag(Intent intent){
        intent.putExtra(IS_PLUGIN_STARTUP_TAG, true);
    }

    static public boolean isPluginStartup(Intent intent){
        return intent.getBooleanExtra(IS_PLUGIN_STARTUP_TAG, false);
    }
}
