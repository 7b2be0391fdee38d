/*
 * Gives access to the remote scanner service through one shared local instance. init looks up the
 * binder by service name, registers this object for death notification, wraps the binder and runs
 * the remote init, keeping the monitor only when that init succeeds. startRead passes that monitor
 * to the remote service, which uses it as the data callback. Death clears the connection and
 * notifies the same monitor, and deInit unlinks, tears down and clears both.
 */
package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/** <h1>扫描头的远程接口</h1>
 * <hr>
 * <b>单例的本地类。</b>可以使用工厂方法ScannerAdapter.getInstance()得到它的一个实例<br>
 * <b>底层同一时刻只允许有一个进程访问串口，这一点需要应用层的配合。</b><br>
 * 服务的远程进程abort时obj_ScannerAdapter.binderDied()方法会得到通知。
 * @see ServiceMonitor#onServiceDied()
 */
public class ScannerAdapter implements IBinder.DeathRecipient{
    private static final String TAG = "quavozo_ScannerAdapter";//调试信息用
    private IScannerInterface mInterface = null;//远程调用的接口对象
    /**
     * Because this monitor is also a binder stub for the data callback, the same object carries
     * scan results in and death notices; it is replaced only by a successful init.
     */
    private AbstractDataMonitor mMonitor = null;//回调接口的辅助对象，用于通知客户端远程进程死亡

    /**回调接口的实现，远程服务终止时会得到通知。
     * @see android.os.IBinder.DeathRecipient
     */
    public void binderDied() {
        // Clearing the proxy makes startRead fail and stopRead do nothing until init connects
        // again.
        mInterface = null;
        Log.w(TAG,"remote binder died.");
        if (mMonitor != null){
            mMonitor.onServiceDied();
        }
    }//end binderDied

    /**
     * The private constructor means getInstance is the only way to obtain an adapter.
     */
    private ScannerAdapter (){}//工厂方法调用的私有构造函数

    private static ScannerAdapter mInstance = null;//单例的实例
    /**获取单例的方法。
     * @return 实例。
     */
    public static ScannerAdapter getInstance(){
        // Creates the instance on the first call and returns that same object afterwards, so every
        // caller shares one connection and one monitor.
        if (mInstance == null){
            mInstance = new ScannerAdapter();
        }
        return mInstance;
    }//end getInstance

    /**远程接口初始化，需要先注册监听对象，以便在远程进程abort时能得到通知
     * @see #binderDied()
     * @see ServiceMonitor#onServiceDied()
     * @param monitor 接口的监听对象,需要在onServiceDied方法中进行对象的释放
     * @return 初始化结果，当value==ture时初始化成功。
     */
    public boolean init(AbstractDataMonitor monitor) {
        boolean ret = false;
        // A live connection is reused and only the remote init is repeated, so a second init does
        // not add another death link.
        if (mInterface == null){
            IBinder binder = ServiceManager.getService("ls_scannerInterface");
            if (binder == null){
                Log.w(TAG,"service not found.");
                return ret;
            }
            try{
                // The link is made before the proxy is kept; a RemoteException here means the
                // remote process has already died.
                binder.linkToDeath(this, 0);//注册进程死亡的回调函数
                mInterface = IScannerInterface.Stub.asInterface(binder);
            }catch (RemoteException e){
                Log.e(TAG,"IScannerInterface is died");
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
            // Unlinking first keeps this intended shutdown from calling binderDied and the
            // monitor.
            mInterface.asBinder().unlinkToDeath(this, 0);//取消进程死亡的回调函数
            try{
                mInterface.deInit();
            }catch (RemoteException e){
                //
            }
            mInterface = null;
        }
        // Cleared even without a connection, so a later startRead would hand no callback over.
        mMonitor = null;
    }//end deInit

    /**开始读扫描头。
     * @return value: true执行成功。false执行失败。
     */
    public boolean startRead() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            // Passes whatever monitor the last successful init stored, so an init with null leaves
            // the remote service with a null callback.
            return mInterface.startRead(mMonitor);
        }catch (RemoteException e){
            return false;
        }
    }//end startRead

    /**停止读扫描头。*/
    public void stopRead() {
        // Does nothing without a connection and ignores remote failures, so stopping twice or
        // after a death is harmless.
        if (mInterface != null){
            try{
                mInterface.stopRead();
            }catch (RemoteException e){
                //
            }
        }
    }//end stopRead
}
