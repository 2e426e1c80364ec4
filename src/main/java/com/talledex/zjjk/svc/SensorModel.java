/*
 * Turns accelerometer readings into per-batch movement intensity values and step counts.
 * setSensorData stores the latest reading under sensorLock. catchSensor, called repeatedly,
 * computes the magnitude, tracks a resting baseline in s7, and converts the deviation into an
 * integer intensity clipped by thresholds from SettingVo. It also feeds selected samples to
 * StepModel. Every tenth call it collects steps into the SportResultDAO totals, averages the valid
 * intensities, publishes that average through remoteValue and appends it to SportResultDAO.
 * updateCatchParams, run on construction, loads those thresholds from SettingDAO.
 */
package com.talledex.zjjk.svc;

import com.talledex.zjjk.db.SportResultDAO;
import com.talledex.zjjk.utils.ActionUtil;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.SettingDAO;
import com.talledex.zjjk.vo.SensorDataVo;
import com.talledex.zjjk.vo.SettingVo;
import com.talledex.zjjk.vo.SportResultVo;

public class SensorModel
{
    private SensorDataVo vo;
    private float []sensorData;

    public volatile static boolean ready=false;
    public static synchronized void setReady(boolean value)
    {
        ready=value;
    }

    public static int remoteValue;

    public SensorModel()
    {
        updateCatchParams();
    }

    /**
     * Read and optional write happen under the class lock, so a setter and a reader never
     * interleave.
     */
    public static synchronized int getOrSetRemoteValue(boolean isSet,int rmtVal)
    {
        if(isSet)
            remoteValue= rmtVal;

        return remoteValue;
    }

    int refernceCount;

    public int s2;
    public int s3;
    /**
     * The default of 2 is replaced by the stored setting once updateCatchParams runs.
     */
    int stepSensitivity=2;
    int s4;
    int s5;
    int s12;

    int s6;
    double s7;
    int s8;

    int secVaildCount=0;
    int SecDataSum=0;

    /**
     * 更新采样参数
     */
    public void updateCatchParams()
    {
        // Parameters are loaded before getVo is read, so the fields below take the freshly loaded
        // values.
        SettingDAO.load0x09Params();
        SettingVo vo=SettingDAO.getVo();

        s2=vo.s2;
        s3=vo.s3;
        s4=vo.s4;
        s5=vo.s5;

        s6=vo.s6;
        s7=vo.s7;
        s8=vo.s8;
        s12=vo.s12;
        stepSensitivity=vo.stepSensitivity;
        if(AppUtil.IS_WRITE_LOG)
        {
            StringBuilder content=new StringBuilder();
            content.append("s2:").append(String.valueOf(s2)).append("\r\n");
            content.append("s3:").append(String.valueOf(s3)).append("\r\n");
            content.append("s4:").append(String.valueOf(s4)).append("\r\n");
            content.append("s5:").append(String.valueOf(s5)).append("\r\n");
            content.append("s6:").append(String.valueOf(s6)).append("\r\n");
            content.append("s7:").append(String.valueOf(s7)).append("\r\n");
            content.append("s8:").append(String.valueOf(s8)).append("\r\n");
            content.append("s12:").append(String.valueOf(s12)).append("\r\n");

            if(AppUtil.IS_WRITE_LOG) AppUtil.writeLog(content.toString());
        }
    }
    private final String sensorLock="1";

    public void setSensorData(float []data)
    {
        synchronized (sensorLock)
        {
            sensorData=data;
        }
    }

    int count=0;
    private double basetemp;


    public synchronized void catchSensor(boolean isSendTime)
     {
         if (vo == null) vo = new SensorDataVo();

        count++;
        int SecData;

         float[] values;
         synchronized (sensorLock)
         {
             // count was already incremented above, so calls made before any data arrives still
             // advance the batch.
             if(sensorData==null) return;
             values=sensorData;
         }

        // The array needs at least three elements, taken as x, y and z.
        double newX = values[0];
        double newY = values[1];
        double newZ = values[2];

        double magnitude = (float) Math.sqrt(Math.pow(newX, 2) + Math.pow(newY, 2)
                + Math.pow(newZ, 2));

        // With no stable run in progress and the magnitude more than 0.1 away from the baseline,
        // this reading becomes the new candidate baseline.
        if(refernceCount==0&&Math.abs(magnitude-s7)>0.1)
        {
            basetemp=magnitude;
        }

        if(Math.abs(magnitude-basetemp) < 0.5 )
        {
            refernceCount++;
        }else
        {
            refernceCount=0;
        }

        // Five consecutive readings within 0.5 of the candidate adopt the current magnitude as
        // baseline s7.
        if(refernceCount>4)
        {
            refernceCount=0;
            s7=magnitude;
        }

        // The deviation is divided by 9.8 and by 0.047, then truncated, e.g. a deviation of 0.98
        // gives 0.1/0.047≈2.13, so 2.
        int magnitudeDifferenceAbs = (int) (Math.abs(magnitude - s7) / 9.8 / 0.047);
        int moveIntensity = 0;

        // Only values above s4 count as valid samples; values from s5 up to s5+s12 snap down to
        // s5.
        if(magnitudeDifferenceAbs > s4)
        {
            if (magnitudeDifferenceAbs<=s5+s12 && magnitudeDifferenceAbs >= s5)
                magnitudeDifferenceAbs=s5;

            secVaildCount++;
            moveIntensity = magnitudeDifferenceAbs;
        }

        if (moveIntensity>s6)
        {
            moveIntensity=s6;
        }

        // The byte cast keeps values up to 127 as they are, while e.g. 200 would become -56.
        SecData=(byte)(moveIntensity&0xff);
        SecDataSum+=SecData;

        // Batch boundary: every tenth call.
        if(count >=10)
        {
            StepModel.CalStepCount(stepSensitivity);
            int stepMore=StepModel.getStepCount();
            StepModel.reset();

            SportResultVo resultVo= SportResultDAO.getVo();
            if(stepMore>0)
            {
                resultVo.totalStepCount=resultVo.totalStepCount+stepMore;

                if(AppUtil.isScreenOn && AppUtil.isUpdateStep)
                    ActionUtil.sendBroadcast(ActionUtil.ACTION_RECEIVE_SENSOR_DATA);
            }

            int secValue=0;

            // Averages over valid samples only, e.g. a sum of 30 over 6 valid samples gives 5;
            // with none, the result stays 0, avoiding division by zero.
            if(secVaildCount>0)
                secValue=SecDataSum/secVaildCount;

            SecDataSum=0;
            secVaildCount=0;

                vo.tsteps=resultVo.totalStepCount;

            getOrSetRemoteValue(true,secValue);

            try
            {
                vo.stars=resultVo.stars;

                SportResultDAO.appendData(vo,secValue);
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            count=0;

            // Once the record reports it is full, sampling continues into a new SensorDataVo.
            if(vo.isFullCatchTime())
            {
                reset();
            }
        }

        // Pushes on counts 1, 3, 5, 7 and 9 and on the tenth call, after count was reset to 0, so
        // six of every ten samples reach StepModel.
        if(count<=0 || count%2!=0) StepModel.push(moveIntensity);
    }

    public synchronized void reset()
    {
        reset(false);
    }
    /**
     * Starts a new record and restarts the ten-call batch count.
     */
    public void reset(boolean isSend)
    {
        vo =new SensorDataVo();
        count=0;
    }

    /**
     * Afterwards, the next catchSensor creates a new SensorDataVo.
     */
    public void clearVo()
    {
        vo =null;
    }
}
