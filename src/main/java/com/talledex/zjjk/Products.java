/*
 * Product kinds; ProductInfo reports SPORTSTAR as the current one.
 */
package com.talledex.zjjk;

public enum Products {
	SUBHEALTH, WEIGHT, BLOODSUGAR, SECRETARY, HOUSEKEEPER, SPORTSTAR
}
