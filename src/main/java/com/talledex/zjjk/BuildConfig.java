package com.talledex.zjjk;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
