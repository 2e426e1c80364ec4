/*
 * An IOException subtype, so it is caught wherever I/O failures are handled.
 */
package com.talledex.zjjk.cmd;

import java.io.IOException;

/**
 * 通信命令执行异常（如接收数据超时）
 */
public class CmdException extends IOException {
	private static final long serialVersionUID = 1L;

	public CmdException(String msg) {
		super(msg);
	}
}
