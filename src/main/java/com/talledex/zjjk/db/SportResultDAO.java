/*
 * Keeps one day's sport result as a static cached SportResultVo, backed by the "SportResultVo"
 * SharedPreferences file. getVo loads the cache when it is empty and reloads it when the stored
 * timestamp no longer matches the cached one. Every full save writes a new timestamp, so the cache
 * knows it wrote the latest data. Loading on a new calendar day replaces the stored record with a
 * new one for today. appendData collects step values for a SensorDataVo in groups of 120 and hands
 * full groups to RunnableForSaveSensorData to be stored.
 */
package com.talledex.zjjk.db;

import android.content.SharedPreferences;

import com.talledex.zjjk.thread.RunnableForSaveSensorData;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppConfig;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SportResultVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 运动结果数据
 */
public class SportResultDAO {
    private static final String SPORT_RESULT_KEY = "SportResultVo";
    /**
     * Shared by all the synchronized methods. saveSteps reads it directly, so getVo or reload must
     * have filled it first.
     */
    private static SportResultVo vo = null;


    public static synchronized SportResultVo getVo() {
        if (vo == null) {
            load();
        } else {
            long timestamp = AppConfig.getConfig(SportResultDAO.SPORT_RESULT_KEY)
                    .getLong("timestamp", 0);
            // A different stored timestamp means something else wrote the preferences after this
            // cache's last save, so the cache is read again.
            if (timestamp != vo.timestamp.getTime()) {
                load();
            }
        }
        return vo;
    }

    public static synchronized void reload() {
        load();
    }

    private static void load() {
        vo = new SportResultVo();
        SharedPreferences sp = AppConfig.getConfig(SportResultDAO.SPORT_RESULT_KEY);

        vo.cdate = sp.getString("cdate", null);

        Calendar calendar = Calendar.getInstance();
        String now = AppUtil.formatDate2(calendar);
        // When the stored date is not today (for example, stored "yesterday" and now "today"), the
        // new vo keeps only today's date and is saved with isSaveAll. This replaces the stored
        // counters and totalStepCount with the new vo's values.
        if (!now.equals(vo.cdate)) {
            vo.cdate = now;
            doSave(true);
        } else {
            vo.totalStepCount = sp.getLong("totalStepCount", 0);
            vo.energy = sp.getInt("energy", 0);
            vo.stars = sp.getInt("stars", 0);

            vo.vfile = sp.getInt("vfile", 0);
            vo.image = sp.getInt("image", 0);

            vo.guide = sp.getString("guide", "");
            vo.guidCount = sp.getInt("guidCount", 0);
            vo.type = sp.getInt("type",0);
            vo.timestamp = new Date(sp.getLong("timestamp", 0));

            // The star-timer broadcast is sent only when a same-day load finds more than 16 stars.
            if (vo.stars > 16) {
                ActionUtil.sendBroadcast(ActionUtil.ACTION_STAR_TIMER);
            }
        }
    }

    public static synchronized void saveSportResultVo(SportResultVo saveVo) {
        vo = SportResultDAO.getVo();
        // The caller's totalStepCount is replaced with the cached one, because steps are persisted
        // only through saveSteps, clearZero and the new-day save.
        saveVo.totalStepCount = vo.totalStepCount;
        if (AppUtil.isNotEmpty(saveVo.guide)) {
            // A non-empty guide raises the cached count. For example, a cached count of 2 and a
            // saveVo with a guide gives 3, and that value is copied into saveVo.
            vo.guidCount++;
        }
        saveVo.guidCount = vo.guidCount;
        vo = saveVo;

        // Uses isSaveAll false, so totalStepCount and guide are not written here.
        doSave();
    }

    private static void doSave() {
        doSave(false);
    }

    /**
     * totalStepCount is written only when isSaveAll is set, and guide only when isSaveAll is set
     * and it is non-empty.
     */
    private static void doSave(boolean isSaveAll) {
        SharedPreferences sp = AppConfig.getConfig(SportResultDAO.SPORT_RESULT_KEY);
        SharedPreferences.Editor tx = sp.edit();

        tx.putString("cdate", vo.cdate);

        tx.putInt("energy", vo.energy);
        tx.putInt("stars", vo.stars);

        tx.putInt("vfile", vo.vfile);
        tx.putInt("image", vo.image);

        if (isSaveAll && AppUtil.isNotEmpty(vo.guide)) {
            tx.putString("guide", vo.guide);
        }
        if (isSaveAll) {
            tx.putLong("totalStepCount", vo.totalStepCount);
        }
        tx.putInt("type",vo.type);

        tx.putInt("guidCount", vo.guidCount);

        // Updating the cached timestamp together with the stored one keeps the next getVo from
        // reloading.
        vo.timestamp = new Date();
        tx.putLong("timestamp", vo.timestamp.getTime());
        tx.commit();
    }

    public static synchronized void resetGuidCount() {
        vo = SportResultDAO.getVo();
        vo.guidCount = 0;

        SharedPreferences sp = AppConfig.getConfig(SportResultDAO.SPORT_RESULT_KEY);
        SharedPreferences.Editor tx = sp.edit();
        // Only guidCount is written and the timestamp is left unchanged, so the cache still
        // matches and is not reloaded.
        tx.putInt("guidCount", vo.guidCount);
        tx.commit();
    }

    public static synchronized void clearZero() {
        Calendar calendar = Calendar.getInstance();
        String now = AppUtil.formatDate2(calendar);

        // Starts from a new SportResultVo dated today and writes every field, including
        // totalStepCount, without conditions.
        vo = new SportResultVo();
        vo.cdate = now;

        SharedPreferences sp = AppConfig.getConfig(SportResultDAO.SPORT_RESULT_KEY);
        SharedPreferences.Editor tx = sp.edit();

        tx.putString("cdate", vo.cdate);

        tx.putInt("energy", vo.energy);
        tx.putInt("stars", vo.stars);
        tx.putLong("totalStepCount", vo.totalStepCount);

        tx.putInt("vfile", vo.vfile);
        tx.putInt("image", vo.image);

        if (AppUtil.isNotEmpty(vo.guide)) {
            tx.putString("guide", vo.guide);
        }

        tx.putInt("type",vo.type);
        tx.putInt("guidCount", vo.guidCount);

        vo.timestamp = new Date();
        tx.putLong("timestamp", vo.timestamp.getTime());
        tx.commit();
    }

    public static synchronized void saveSteps() {
        SharedPreferences sp = AppConfig.getConfig(SportResultDAO.SPORT_RESULT_KEY);
        SharedPreferences.Editor tx = sp.edit();
        long stepCount = sp.getLong("totalStepCount", 0);
        // The stored step count only goes up through this method: a cached total of 500 against a
        // stored 800 leaves 800 in place.
        if (vo.totalStepCount > stepCount) {
            tx.putLong("totalStepCount", vo.totalStepCount);
        }
        tx.commit();
    }

    /**
     * 保存数据
     * 
     * @param value
     * @throws CloneNotSupportedException
     */
    public static void appendData(SensorDataVo vo,int value)
            throws CloneNotSupportedException {
        // The parameter vo here is a SensorDataVo and hides the static SportResultVo field. The
        // running total keeps growing and is not reset when the buffer is cleared.
        vo.total += value;
        vo.buffer.add(value);

        // The buffer is flushed at 120 values: the 120th call stores the group and empties it.
        if (vo.buffer.size() >= 120) {
            // 设置完成时间
            vo.updateTime = new Date();
            if (vo.isHasData()) {
                // Stores the cached SportResultVo's step count, not anything from the sensor
                // buffer.
                saveSteps();

                // 如果不等于0，缓冲区的对象有可能被修改，所以需要clone
                SensorDataVo sensorDataVo = new SensorDataVo();
                // The snapshot gets its own buffer and dates, because the buffer is cleared just
                // below while the save thread still uses the snapshot.
                sensorDataVo.buffer = (ArrayList<Integer>) vo.buffer.clone();
                sensorDataVo.createTime = (Date) vo.createTime.clone();
                sensorDataVo.energy = vo.energy;
                sensorDataVo.tsteps = vo.tsteps;
                sensorDataVo.updateTime = (Date) vo.updateTime.clone();
                sensorDataVo.stars = vo.stars;

                // 如果不等于0，开启新线程，将数据保存到sqlit中
                RunnableForSaveSensorData.execute(sensorDataVo);
                vo.buffer.clear();
            } else {
                // 如果等于0，则将数据直接清理掉
                vo.buffer.clear();
            }
            System.gc();
        }

    }
}
