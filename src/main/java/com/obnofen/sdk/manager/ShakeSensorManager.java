/*
 * Detects a shake from the default accelerometer and calls the listener's action when the change
 * between two readings crosses a threshold, then ignores events for a cooldown. One lazily built
 * instance holds the sensor service, the sensor listener, the last reading and the last trigger
 * time, and all calls share them. init must run first to build the listener. register then starts
 * delivery and stamps the time, and unRegister stops it and cancels any vibration. vibrate plays
 * one short buzz when the device has a vibrator.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.obnofen.sdk.interfaces.listener.ISensorListener;
import com.obnofen.sdk.utils.Logger;

public class ShakeSensorManager {

    /**
     * The JVM loads this holder only when getInstance first reads it, so the instance is created
     * lazily and once, without explicit locking.
     */
    public static final class InstanceHolder {
        public final static ShakeSensorManager instance = new ShakeSensorManager();
    }

    public Sensor mSensor;
    public Vibrator mVibrator;
    public boolean isInitPosition = false;
    public boolean isRegisterSuccess = false;
    public SensorManager mSensorManager;
    public SensorEventListener mEventListener;

    public static ShakeSensorManager getInstance(){
        return ShakeSensorManager.InstanceHolder.instance;
    }

    /*    两次摇动触发的最小间隔(ms)与触发阈值    */
    public final long timeInterval = 2000;
    /**
     * Threshold for the scaled change computed in onSensorChanged; see the worked example there.
     */
    public final double acceleration = 15.0;

    /**
     * Time of the last trigger or registration; events within timeInterval of it are dropped.
     */
    public long lastTime ;
    public float lastX = 0;
    public float lastY = 0;
    public float lastZ = 0;

    private ShakeSensorManager() {
    }

    public void init(Activity activity , ISensorListener listener){
        Logger.log("init Sensor  , " + activity + " , Listener : " + listener);
        if (activity != null) {
            try {
                //获取传感器管理器的实例
                mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                //获得Android默认的加速度传感器
                mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                //获取震动服务管理
                mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

                mEventListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        try {
                            long now = System.currentTimeMillis();
                            // Because register also sets lastTime, readings in the first two
                            // seconds after registering are ignored as well.
                            if ((now - lastTime) < timeInterval) {
                                return;
                            }
                            float[] values = event.values;
                            // The first reading that passes the cooldown seeds the stored
                            // position, so its deltas are zero and it cannot trigger.
                            if (!isInitPosition) {
                                lastX = values[0];
                                lastY = values[1];
                                lastZ = values[2];
                                isInitPosition = true;
                            }
                            float curX = values[0];
                            float curY = values[1];
                            float curZ = values[2];
                            float deltaX = curX - lastX;
                            float deltaY = curY - lastY;
                            float deltaZ = curZ - lastZ;
                            //基本公式：sqrt(x的平方+y的平方+z的平方)
                            double value = (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval) * 1000.0;

                            // The stored position moves on every accepted reading, triggered or
                            // not, so each delta compares consecutive readings.
                            lastX = curX;
                            lastY = curY;
                            lastZ = curZ;
                            if(value > acceleration){
                                if(listener != null){
                                    listener.action();
                                }
                                // Only a trigger restarts the two-second silence; readings that do
                                // not trigger leave lastTime alone.
                                lastTime = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*  注册监听  */
    public void register(Activity activity) {
        try {
            // Registration happens only after init built all three objects. A device without an
            // accelerometer leaves mSensor null, and nothing registers.
            if (activity != null && mSensorManager != null && mSensor != null && mEventListener != null) {
                // SENSOR_DELAY_UI asks for a rate suited to user interface updates; the returned
                // success flag gates unRegister.
                isRegisterSuccess = mSensorManager.registerListener(mEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
                Logger.log("register Sensor , " + isRegisterSuccess);
                lastTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*  取消监听  */
    public void unRegister(Activity activity) {
        try {
            if (activity != null && mSensorManager != null && mSensor != null && mEventListener != null && isRegisterSuccess) {
                // Unregisters only when the last register call reported success.
                mSensorManager.unregisterListener(mEventListener, mSensor);
            }
            if(mVibrator != null){
                mVibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置手机震动
     */
    public void vibrate() {
        Logger.log("Vibrator : " + mVibrator);
        try {
            if (mVibrator != null) {
                Logger.log("Vibrator , Support " + mVibrator.hasVibrator());
                if (mVibrator.hasVibrator()) {
                    // The pattern is off 0 ms, on 300 ms, then a zero-length off and on; repeat
                    // index -1 plays it once.
                    mVibrator.vibrate(new long[]{0, 300, 0, 0}, -1);  //震动300ms
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
