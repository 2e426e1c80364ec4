/*
 * Holds configuration keys and looks up product identity through reflection on the class named by
 * productInfoClass. Each lookup result is cached in a volatile static after the first successful
 * call. The class also opens named private SharedPreferences through AppUtil.ctx. Daily flags are
 * kept in the SYS_PARAMS file as the date a task last finished: setCompleteTag writes the date and
 * isDoAtToday compares it with today.
 */
package com.talledex.zjjk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talledex.zjjk.Products;

import java.lang.reflect.Method;
import java.util.Date;

public class AppConfig {

	public static final String PREFIX = "com.talledex.zjjk.";
	public static final String SUFFIX = ".MainForm";
	/**
	 * Resolves to "com.talledex.zjjk.ProductInfo", the class whose getId, getProduct and getName
	 * methods supply the product values.
	 */
	public static final String productInfoClass = PREFIX + "ProductInfo";

	public static final String PRODUCT_WEIGHT = "weight";	// weight
	public static final String PRODUCT_SUBHEALTH = "subhealth";	// subhealth
	public static final String PRODUCT_BLOODSUGAR = "bloodSugar";	// bloodSugar
	public static final String PRODUCT_SPORTSTAR = "sportStar"; // sportStar
	public static final String PRODUCT_HOUSEKEEPER = "housekeeper";// 血压仪
	public static final String PRODUCT_SECRETARY = "secretary";//  健康助理
	public static final String SP_TRAFFIC = "SP_Traffic"; // 运动目标
	//由服务器获取系统常量参数
	public static final String isFetchServerParams = "isFetchServerParams";
	//是否获取常量公告
	public static final String isGetCommonInfo= "isGetCommonInfo";
	public static final String SYS_PARAMS = "SYS_PARAMS";
	public static final String SENSOR_CATCH_TEMP = "SENSOR_CATCH_TEMP";//用户测量体温/体重返回的数据
    public static final String COMMON_INFO = "COMMON_INFO";
    //用户的某些标志
    public static final String isClearYesterdayData = "isClearYesterdayData";
    public static final String isUploadCheckBodyInfo = "isUploadCheckBodyInfo";
	public static final String isSHowHealthPlan = "isSHowHealthPlan";
	public static final String isShowOpening = "isShowOpening";
	public static final String isGetFoodInfoInfo = "isGetFoodInfoInfo";

	/**
	 * An empty string (or null product) means not yet loaded; if a lookup fails, the value stays
	 * unset, so the next call tries the reflection again.
	 */
	private volatile static String productId = "";
	private volatile static String productName = "";
	private volatile static Products product = null;

	public static String getProductId() {
		if (productId.equals("")) {
			try {
				Class<?> productInfo = Class.forName(productInfoClass);
				Method method = productInfo.getMethod("getId");
				// Passes the Class object as the invoke receiver and casts the result to String.
				productId = (String) method.invoke(productInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return productId;
	}

	public static Products getProduct() {
		if (product == null) {
			try {
				Class<?> productInfo = Class.forName(productInfoClass);
				Method method = productInfo.getMethod("getProduct");
				product = (Products) method.invoke(productInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return product;
	}

	public static String getProductName() {
		if (productName.equals("")) {
			try {
				Class<?> productInfo = Class.forName(productInfoClass);
				Method method = productInfo.getMethod("getName");
				productName = (String) method.invoke(productInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return productName;
	}

    //获取配置文件
    public static SharedPreferences getConfig(String name){
        return AppUtil.ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    //获取系统默认的配置文件
    public static SharedPreferences getSettingConfig(){
        return getConfig(SYS_PARAMS);
    }

    //获取常量配置文件
    public static SharedPreferences getCommonInfoConfig(){
        return getConfig(COMMON_INFO);
    }

    //判断该字段是否在今天执行
    public static boolean isDoAtToday(String something){
        SharedPreferences sp = getSettingConfig();
        String date = AppUtil.formatDate2(new Date());
        // A key that was never set yields null, so the comparison returns false and the task
        // counts as not done today.
        String date2 = sp.getString(something,null);
        return date.equals(date2);
    }

    //记录操作完成的标志
    public static void setCompleteTag(String something) {
        SharedPreferences sp = getSettingConfig();
        SharedPreferences.Editor tx = sp.edit();
        try {
            // Stores today's date string as the key's value, which is exactly what isDoAtToday
            // later matches against.
            String date = AppUtil.formatDate2(new Date());
            tx.putString(something, date);
        } finally {
            // Runs in finally, so the editor is committed synchronously even if the date
            // formatting throws.
            tx.commit();
        }
    }

}
