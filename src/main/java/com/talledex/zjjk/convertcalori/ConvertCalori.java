/*
 * Declares a static native method that takes a byte range at offset o of length len, plus sex and
 * unit codes, and returns an int.
 */
package com.talledex.zjjk.convertcalori;

//计算热量值
public class ConvertCalori {
	public static native int convertsCalori(byte[] xa,int o,int len,int sex,int unit);
}
