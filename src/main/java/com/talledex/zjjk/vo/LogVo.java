/*
 * Serializable pair of a numeric id and a log text.
 */
package com.talledex.zjjk.vo;

import java.io.Serializable;

public class LogVo implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;
	public String log;
}
