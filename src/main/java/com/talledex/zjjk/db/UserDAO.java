/*
 * Stores one user profile, plus product, target and service flags, in Android SharedPreferences
 * obtained from AppConfig. A static UserVo is filled by getUserVo, getUserVoForHealthInput or
 * reload, and save or saveForHealthInput write it back, so a load call must come before any save.
 * The profile fields (phone, code, sex, age, height, weight) are always written to the settings
 * preferences. The measurement fields go to the settings preferences through save and to the
 * common-info preferences through saveForHealthInput. Separate static helpers handle registration
 * results, the product id and the service-state check, each touching its own keys.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.BaseDAO;
import com.talledex.zjjk.utils.JSONUtil;
import com.talledex.zjjk.vo.TargetVo;
import com.talledex.zjjk.vo.UserVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 描述用户信息
 */
public class UserDAO extends BaseDAO
{
    /**
     * Every static method shares this field. The save methods read it, but only getUserVo,
     * getUserVoForHealthInput and reload assign it, so it stays null until one of them has run.
     */
    private static UserVo vo; // 用户信息

    /**
     * 创建一个新的实例 UserDao.
     */
    public UserDAO()
    {
        super();
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public static UserVo getUserVo()
    {
        // Each call rebuilds the profile from storage and replaces the shared instance, so edits
        // made to an object returned earlier are not what a later save() writes.
        vo = load();

        return vo;
    }
    
    public static UserVo getUserVoForHealthInput()
    {
    	// Replaces the shared instance the same way, but the measurement fields are read through
    	// getCommonString, and weight defaults to "" rather than "60".
    	vo = loadForHealthInput();
        return vo;
    }
    
    public static void reload() {
    	vo = load();
    }

    public static void save()
    {
    	// The profile is written first, then the measurements, each with its own editor and
    	// commit, so if the second step fails the first stays stored.
    	saveBaseInfo();
    	saveCHInfoForAsses();
    }

    public static void saveForHealthInput() {
    	// Same profile write as save(), but the measurements go to the common-info preferences
    	// instead of the settings preferences.
    	saveBaseInfo();
    	saveCHInfoForHealthInput();
    }
    
    public static void saveBaseInfo()
    {
    	SharedPreferences preferences = AppConfig.getSettingConfig();
        SharedPreferences.Editor editor = preferences.edit();

        // The commit sits in finally so any puts made before an exception are still written. If vo
        // is null, the first field access throws NullPointerException, nothing is stored and the
        // exception reaches the caller.
        try
        {
            saveParam(editor, "phone", vo.phone);
            saveParam(editor, "code", vo.code);
            saveParam(editor, "sex", vo.sex);
            saveParam(editor, "age", vo.age);
            saveParam(editor, "height", vo.height);
            saveParam(editor, "weight", vo.weight);
        }
        finally
        {
        	editor.commit();
        }
    }
    
    public static void saveCHInfoForAsses() {
    	SharedPreferences preferences = AppConfig.getSettingConfig();
        SharedPreferences.Editor editor = preferences.edit();

        try
        {
            // 保存设置参数
            saveParam(editor, "hpressure", vo.hpressure);
            saveParam(editor, "lpressure", vo.lpressure);
            saveParam(editor, "asugar", vo.asugar);
            saveParam(editor, "psugar", vo.psugar);
            saveParam(editor, "sugarblood", vo.sugarblood);
            saveParam(editor, "kb", vo.kb);
            saveParam(editor, "tc", vo.tc);
            saveParam(editor, "tg", vo.tg);
            saveParam(editor, "hdl", vo.hdl);
            saveParam(editor, "ldl", vo.ldl);
            saveParam(editor, "fatliver", vo.fatliver);
            saveParam(editor, "rdate", vo.rdate);
        }
        finally
        {
        	editor.commit();
        }
    }
    
    public static void saveCHInfoForHealthInput() {
    	// Same twelve keys as saveCHInfoForAsses, but written to a different preferences object,
    	// so the two sets of measurements never overwrite each other.
    	SharedPreferences preferences = AppConfig.getCommonInfoConfig();
        SharedPreferences.Editor editor = preferences.edit();

        try
        {
            // 保存设置参数
            saveParam(editor, "hpressure", vo.hpressure);
            saveParam(editor, "lpressure", vo.lpressure);
            saveParam(editor, "asugar", vo.asugar);
            saveParam(editor, "psugar", vo.psugar);
            saveParam(editor, "sugarblood", vo.sugarblood);
            saveParam(editor, "kb", vo.kb);
            saveParam(editor, "tc", vo.tc);
            saveParam(editor, "tg", vo.tg);
            saveParam(editor, "hdl", vo.hdl);
            saveParam(editor, "ldl", vo.ldl);
            saveParam(editor, "fatliver", vo.fatliver);
            saveParam(editor, "rdate", vo.rdate);
        }
        finally
        {
        	editor.commit();
        }
    }

    private static UserVo load()
    {
        // This local shadows the static field, so the shared instance only changes when the caller
        // assigns the return value.
        UserVo vo = new UserVo();

        // Any exception is swallowed: the object comes back with the fields read so far and the
        // rest left at UserVo's defaults.
        try
        {
            vo.phone = getSettingString("phone", "");
            vo.code = getSettingString("code", "");
            vo.sex = getSettingString("sex", "");
            vo.age = getSettingString("age", "");
            vo.height = getSettingString("height", "");
            // The weight default of "60" applies only on this path; loadForHealthInput uses "" for
            // the same key.
            vo.weight = getSettingString("weight", "60");

            vo.hpressure = getSettingString("hpressure", "");
            vo.lpressure = getSettingString("lpressure", "");
            vo.asugar = getSettingString("asugar", "");
            vo.psugar = getSettingString("psugar", "");
            vo.sugarblood = getSettingString("sugarblood", "");
            vo.kb = getSettingString("kb", "");
            vo.tc = getSettingString("tc", "");
            vo.tg = getSettingString("tg", "");
            vo.hdl = getSettingString("hdl", "");
            vo.ldl = getSettingString("ldl", "");
            vo.fatliver = getSettingString("fatliver", "");
            vo.rdate = getSettingString("rdate", "");
        }
        catch (Exception e)
        {
            
        }

        return vo;
    }
    
    private static UserVo loadForHealthInput() {
        UserVo vo = new UserVo();

        try
        {
            vo.phone = getSettingString("phone", "");
            vo.code = getSettingString("code", "");
            vo.age = getSettingString("age", "");
            vo.sex = getSettingString("sex", "");
            vo.height = getSettingString("height", "");
            vo.weight = getSettingString("weight", "");

            // From here on the measurement fields use getCommonString instead of getSettingString.
            vo.hpressure = getCommonString("hpressure", "");
            vo.lpressure = getCommonString("lpressure", "");
            vo.asugar = getCommonString("asugar", "");
            vo.psugar = getCommonString("psugar", "");
            vo.sugarblood = getCommonString("sugarblood", "");
            vo.kb = getCommonString("kb", "");
            vo.tc = getCommonString("tc", "");
            vo.tg = getCommonString("tg", "");
            vo.hdl = getCommonString("hdl", "");
            vo.ldl = getCommonString("ldl", "");
            vo.fatliver = getCommonString("fatliver", "");
            vo.rdate = getCommonString("rdate", "");
        }
        catch (Exception e)
        {
            
        }

        return vo;
    }
    
    /* 保存和获取目标设定 */
    
    public static boolean isSetTargeted()
    {
    	// Returns false when the key was never written.
    	return AppConfig.getSettingConfig().getBoolean("isSetTargeted", false);
    }
    
    /**
     * 上传目标已成功
     */
    public static void uploadTargetOk() {
    	SharedPreferences preferences = AppConfig.getSettingConfig();
    	SharedPreferences.Editor editor = preferences.edit();
    	try
    	{
    		// loadTarget reads this flag back as isUpload.
    		editor.putBoolean("isUpload", true);
    	}
    	finally
    	{
    		editor.commit();
    	}
    }

    /**
     * 更改套餐成功
     */
    public static void changeServiceOk(String productId)
    {
    	SharedPreferences preferences = AppConfig.getSettingConfig();
    	SharedPreferences.Editor editor = preferences.edit();
    	try
    	{
    		// Both keys go into one commit, so the change flag and the new product id are stored
    		// together.
    		editor.putBoolean("isChange", true);
    		editor.putString("productId", productId);
    	}
    	finally
    	{
    		editor.commit();
    	}
    }
    
    public static void saveProductId(String productId) {
    	SharedPreferences preferences = AppConfig.getSettingConfig();
    	SharedPreferences.Editor editor = preferences.edit();
    	try
    	{
    		editor.putString("productId", productId);
    	}
    	finally
    	{
    		editor.commit();
    	}
    }
    
    public static String getProductId()
    {
    	// Returns "" when no product id has been saved.
    	return AppConfig.getSettingConfig().getString("productId", "");
    }
    
    /**
     * 加载目标值
     */
    public static TargetVo loadTarget()
    {
    	TargetVo vo = new TargetVo();
    	// Stars come from the common-info preferences, while steps and isUpload come from
    	// settings; keys that are missing give 0 and false.
    	vo.stars = AppConfig.getCommonInfoConfig().getInt("stars", 0);
    	final SharedPreferences preferences = AppConfig.getSettingConfig();
    	vo.steps = preferences.getInt("steps", 0);
    	vo.isUpload = preferences.getBoolean("isUpload", false);
    	return vo;
    }
    
    public static void saveForRegistOK(JSONObject jsonObj) {
    	// The product id is saved every time, with "" passed as JSONUtil's fallback.
    	String productId = JSONUtil.getString(jsonObj, "productid", "");
    	saveProductId(productId);
    	int stars = 0;
    	// Stars stay 0 when sportadvice is absent, or when getJSONObject throws JSONException,
    	// which is logged. That 0 is still passed to saveTargetStar.
    	if (jsonObj.has("sportadvice")) {
    		try
			{
				JSONObject sportAdviceObj = jsonObj.getJSONObject("sportadvice");
				stars = JSONUtil.getInt(sportAdviceObj, "stars", 0);
			}
			catch (JSONException e)
			{
				LogDAO.getInstance().save(e);
			}
    	}
    	CommonInfoDao.saveTargetStar(stars);
    }
    
    public static boolean isCanRun() {
    	boolean b = true;
    	
    	// Integer.parseInt throws NumberFormatException for a null or non-numeric state, and this
    	// method does not catch it. For example, "0" or "1" returns true, "2", "3" and "4" each
    	// show their own toast and return false, and "5" returns false with no toast.
    	int state = Integer.parseInt(getServiceState());
    	if (state > 1) {
    		if (state == 4) {
    			AppUtil.toast("对不起，您已暂停服务!");
    		} else if (state == 3) {
    			AppUtil.toast("对不起，您已退订服务!");
    		} else if (state == 2) {
    			AppUtil.toast("对不起，服务已过期!");
    		}
    		
    		b = false;
    	}
    	
    	return b;
    }
}
