/*
 * Hands InteractiveService to the ALongRunningReceiver base class as its service class.
 */
package com.talledex.zjjk.alarmReceiver;

import com.talledex.zjjk.intentService.InteractiveService;

/**
 * 提醒定时器
 * 
 *
 */
public class RemindAlarmReceiver extends ALongRunningReceiver {

	@Override
	protected Class<InteractiveService> getRSClass() {
		return InteractiveService.class;
	}

}
