/*
 * Wraps the remote lighting service for the white, infrared and colour lights and for screen
 * brightness. init looks up the binder by service name, registers this object for death
 * notification, wraps the binder and runs the remote init. After that, each getter and setter
 * forwards over binder. The boolean methods return false and getScreenBrightness returns -1
 * whenever no connection is held or the call throws RemoteException. binderDied clears the
 * connection and notifies the monitor from the last successful init. deInit unlinks, runs the
 * remote teardown and clears both the connection and the monitor.
 */
package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/** <h1>LED灯的远程接口</h1>
 * <hr>
 * <b>底层同一时刻只允许有一个进程访问串口，这一点需要应用层的配合。</b><br>
 * 服务的远程进程abort时obj_LedAdapter.binderDied()方法会得到通知。
 * @see ServiceMonitor#onServiceDied()
 */
public class LedAdapter implements IBinder.DeathRecipient{
    private static final String TAG = "quavozo_LedAdapter";//调试信息用
    private ILedInterface mInterface = null;//远程调用的接口对象
    /**
     * Replaced only by a successful remote init and cleared only by deInit; a death leaves it set,
     * so it is told about each later death until replaced.
     */
    private ServiceMonitor mMonitor = null;//回调接口的辅助对象，用于通知客户端远程进程死亡

    /**回调接口的实现，远程服务终止时会得到通知。
     * @see android.os.IBinder.DeathRecipient
     */
    public void binderDied() {
        // After this, every light and brightness call takes its early failure return until init
        // reconnects.
        mInterface = null;
        Log.w(TAG,"remote binder died.");
        if (mMonitor != null){
            mMonitor.onServiceDied();
        }
    }//end binderDied

    /**远程接口初始化，需要先注册监听对象，以便在远程进程abort时能得到通知
     * @see #binderDied()
     * @see ServiceMonitor#onServiceDied()
     * @param monitor 接口的监听对象,需要在onServiceDied方法中进行对象的释放
     * @return 初始化结果，当value==ture时初始化成功。
     */
    public boolean init(ServiceMonitor monitor){
        boolean ret = false;
        // When already connected, lookup and linking are skipped and only the remote init is
        // called again, so repeated init calls leave a single death link.
        if (mInterface == null){
            IBinder binder = ServiceManager.getService("ls_ledInterface");
            // No service registered under that name; init returns false and the previous monitor
            // stays.
            if (binder == null) {
                Log.w(TAG, "service not found.");
                return ret;
            }
            try{
                // The death link is set up before the proxy is kept, so any stored mInterface is
                // linked; linkToDeath throws RemoteException if the service process is already
                // gone.
                binder.linkToDeath(this, 0);//注册进程死亡的回调函数
                mInterface = ILedInterface.Stub.asInterface(binder);
            }catch (RemoteException e){
                Log.e(TAG,"ILedInterface is died");
                mInterface = null;
                mMonitor = null;
                return ret;
            }
        }
        try {
            ret = mInterface.init();
        }catch (RemoteException e){
            ret = false;
        }
        //只在初始化终于的情况下才更改监控对象。这样就在调用init时可以给自己发填写一个新的监控对象，也可以填写null来取消监控。
        if (ret){
            mMonitor = monitor;
        }
        return ret;
    }//end init

    /**接口反初始化。*/
    public void deInit(){
        if (mInterface != null){
            // Unlinking before the remote teardown means the deliberate shutdown does not reach
            // binderDied or the monitor.
            mInterface.asBinder().unlinkToDeath(this, 0);//取消进程死亡的回调函数
            try{
                mInterface.deInit();
            }catch (RemoteException e){
                //
            }
            mInterface = null;
        }
        // Runs even without a connection, so deInit after a death still drops the monitor.
        mMonitor = null;
    }//end deInit

    /**
     * 获取白光灯开关状态
     * @return value: true已打开。false已关闭。
     */
    public boolean isWhiteLedOpened() {
        // A false result covers both a light that is off and a missing connection or failed call,
        // so it cannot confirm the light state on its own.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.isWhiteLedOpened();
        }catch (RemoteException e){
            return false;
        }
    }//end isWhiteLedOpened

    /**
     * 开关白光灯。
     * @param open 白光灯状态，true：打开 false：关闭
     * @return value: true操作成功。false操作失败。
     */
    public boolean setWhiteLed(boolean open) {
        // The requested state goes to the remote service as given; success is reported only by the
        // remote return value.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.setWhiteLed(open);
        }catch (RemoteException e){
            return false;
        }
    }//end setWhiteLed

    /**获取红外线灯开关状态。
     * @return value: true打开。false关闭。
     */
    public boolean isIRLedOpened() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.isIRLedOpened();
        }catch (RemoteException e){
            return false;
        }
    }//end isIRLedOpened

    /**开关红外灯。
     * @param open 红外灯状态，true：打开false：关闭。
     * @return value: true操作成功。false操作失败。
     */
    public boolean setIRLed(boolean open) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.setIRLed(open);
        }catch (RemoteException e){
            return false;
        }
    }//end setIRLed

    /**获取彩灯开关状态
     * @return value: true打开。false关闭。
     */
    public boolean isColorLedOpened() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.isColorLedOpened();
        }catch (RemoteException e){
            return false;
        }
    }//end isColorLedOpened

    /** 开关彩灯。
     * @param open 彩灯状态，true：打开false：关闭。
     * @return value: true操作成功。false操作失败。
     */
    public boolean setColorLed(boolean open) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.setColorLed(open);
        }catch (RemoteException e){
            return false;
        }
    }//end setColorLed

    /**获取LCD亮度
     * @return 成功返回亮度值，失败返回-1。
     */
    public int getScreenBrightness() {
        // -1 is this adapter's failure sentinel; on success the brightness value comes straight
        // from the remote service without range checks here.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return -1;
        }
        try {
            return mInterface.getScreenBrightness();
        }catch (RemoteException e){
            return -1;
        }
    }//end getScreenBrightness

    /**设置LCD亮度。
     * @param val 要设置的亮度值。
     * @return value: true操作成功，false操作失败。
     */
    public boolean setScreenBrightness(int val) {
        // val is forwarded unchecked; any limits on the brightness value are applied, if at all,
        // by the remote service.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.setScreenBrightness(val);
        }catch (RemoteException e){
            return false;
        }
    }//end setScreenBrightness
}//end class
