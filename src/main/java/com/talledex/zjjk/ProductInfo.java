/*
 * Fixed product identity behind static getters: SPORTSTAR, id "16", and the name with a slash
 * appended, "sportStar/".
 */
package com.talledex.zjjk;

/** 本系统的产品信息 */
public class ProductInfo {
	private static final String NAME = "sportStar";
	private static final String ID = "16";

	private static final Products product = Products.SPORTSTAR;

	public static Products getProduct() {
		return product;
	}

	public static String getName() {
		return NAME + "/";
	}

	public static String getId() {
		return ID;
	}
}
