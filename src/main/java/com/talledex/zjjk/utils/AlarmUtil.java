/*
 * Collects alarm helpers: computing future times, releasing media objects, vibrating, and mapping
 * repeat codes to weekday names. It also zips a single recording into AppUtil.RECORDING_PATH,
 * extracts an archive to one file, and checks or deletes files. The methods are independent and
 * share no state.
 */
package com.talledex.zjjk.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Vibrator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AlarmUtil {

    /**
     * Indexed by repeat code: 0 is every day, 1–7 are Sunday through Saturday, and 8 is once.
     */
    public static final String[] repeats = new String[] { "每天", "周日", "周一",
            "周二", "周三", "周四", "周五", "周六", "一次" };

    public static Calendar getTimeAfterInSecs(int secs) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, secs);
        return cal;
    }

    public static void killMediaPlayer(MediaPlayer inPlayer) {
        if (inPlayer != null) {
            try {
                inPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void killMediaRecorder(MediaRecorder inRecorder) {
        if (inRecorder != null) {
            try {
                inRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 周重复数据转化：1.数字代表星期-->周日 2. 0-8依次代表：每天、周日-周六、一次
    public static String transformToWeek(String weekText) {
        // Replaces each digit 0–8 with its name, e.g. "135" becomes "周日周二周四". The names contain no
        // digits, so later passes never rewrite earlier output.
        String repeat = new String(weekText);
        for (int i = 0; i < 9; i++) {
            repeat = repeat.replace(String.valueOf(i), repeats[i]);
        }
        return repeat;
    }

    // 被选中的周依次判断选中
    public static void setRepeatSelected(String[] repeat, boolean[] checkedBool,
                                         String[] weeks, String[] checkedName, String[] checkedNum) {
        // Each entry must parse as an integer. Code 8 (once) is skipped, and the other codes index
        // the three output arrays, so those arrays need at least eight slots, with slot 0 meaning
        // every day.
        for (int i = 0; i < repeat.length; i++) {
            int ww = Integer.parseInt(repeat[i]);
            if (ww == 8) {// 一次
                continue;
            } else {
                checkedBool[ww] = true;
                checkedName[ww] = weeks[ww];
                checkedNum[ww] = String.valueOf(ww);
            }
        }
    }


    /*****************************************************************/
    /*
     * isRepeat - boolean ：如果为true，则按照给定的模式一直重复， 如果为false，则模式将只被使用一次。如果boolean为true且有震动时，需要调用cancel()取消，否则一直震动
     */
    public static void vibrate(Activity context, long milliseconds) {
        Vibrator vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void vibrate(Activity context, long[] pattern,
                               boolean isRepeat) {
        Vibrator vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        // Repeat index 1 makes the pattern loop from its second element; -1 plays it once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    // 压缩单个文件
    public static String compressionSingleFile(String fileName) {
        // 压缩后存储的路径
        String zipFilePath = null;
        ZipOutputStream zos = null;
        // The millisecond timestamp gives each archive its own name inside RECORDING_PATH.
        String outName = "audio" + System.currentTimeMillis() + ".zip";
        InputStream is = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(AppUtil.RECORDING_PATH
                    + outName));
            // The single entry is always named audio.3gpp, whatever the source file is called.
            ZipEntry entry = new ZipEntry("audio.3gpp");
            zos.setComment("audioFile");
            zos.putNextEntry(entry);
            is = new FileInputStream(fileName);
            int data = is.read();
            while (data != -1) {
                zos.write(data);
                data = is.read();
            }
            zos.flush();
            // Set only after the whole copy succeeds, so the method returns null on any failure.
            zipFilePath = AppUtil.RECORDING_PATH + outName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                zos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return zipFilePath;
    }

    public static boolean extractFile(String zipFileName, String unzipName) {
        boolean isExtractOk = true;
        ZipFile zipFile = null;
        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            File file = new File(zipFileName);
            zipFile = new ZipFile(file);
            zipInputStream = new ZipInputStream(new FileInputStream(file));

            // The ZipInputStream is used only to walk the entries; their bytes are read through
            // zipFile. Every entry goes to the same path unzipName, so a later entry overwrites an
            // earlier one.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                File unzip = new File(unzipName);
                // Missing parent directories are created before the output file is opened.
                if (!unzip.getParentFile().exists()) {
                    unzip.getParentFile().mkdirs();
                }
                os = new FileOutputStream(unzip);
                is = zipFile.getInputStream(zipEntry);
                int temp = is.read();
                while (temp != -1) {
                    os.write(temp);
                    temp = is.read();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing archive, makes the result false; the finally
            // block still closes what was opened.
            isExtractOk = false;
        } finally {
            try {
                zipInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                zipFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isExtractOk;
    }

    //删除文件
    public static boolean delFile(String file){
        // Returns false both when the file is absent and when deletion fails.
        boolean isOk = false;
        File f = new File(file);
        if(f.exists()){
            isOk = f.delete();
        }
        return isOk;
    }

    public static boolean fileExists(String file){
        File f = new File(file);
        return f.exists();
    }
}
