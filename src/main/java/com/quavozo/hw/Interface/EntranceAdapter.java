/*
 * Wraps the remote door-control service in a local object. init looks up the binder by service
 * name, registers this object for death notification, wraps the binder and runs the remote init.
 * After that, the door query and commands forward over binder and return false when no connection
 * is held or the call throws RemoteException. binderDied drops the connection and tells the
 * monitor kept from the last successful init, so callers must call init again before further use.
 * deInit unlinks, runs the remote teardown and forgets both the connection and the monitor.
 */
package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/** <h1>门禁设备的远程接口</h1>
 * <hr>
 * <b>底层同一时刻只允许有一个进程访问串口，这一点需要应用层的配合。</b><br>
 * 服务的远程进程abort时obj_EntranceAdapter.binderDied()方法会得到通知。
 * @see ServiceMonitor#onServiceDied()
 */
public class EntranceAdapter implements IBinder.DeathRecipient{
    private static final String TAG = "quavozo_EntranceAdapter";//调试信息用
    private IEntranceInterface mInterface = null;//远程调用的接口对象
    /**
     * Replaced only when a remote init succeeds and cleared by deInit; binderDied leaves it in
     * place, so the same monitor hears every later death until it is replaced.
     */
    private ServiceMonitor mMonitor = null;//回调接口的辅助对象，用于通知客户端远程进程死亡

    /**回调接口的实现，远程服务终止时会得到通知。
     * @see android.os.IBinder.DeathRecipient
     */
    public void binderDied(){
        // With the connection cleared, each door method takes its early false return until init
        // connects again.
        mInterface = null;
        Log.w(TAG,"remote binder died.");
        if (mMonitor != null){
            mMonitor.onServiceDied();
        }
    }//end binderDied

    /**远程接口初始化，需要先注册监听对象，以便在远程进程abort时能得到通知
     * @see #binderDied()
     * @see ServiceMonitor
     * @param monitor 接口的监听对象,需要在onServiceDied方法中进行对象的释放
     * @return 初始化结果，当value==ture时初始化成功。
     */
    public boolean init(ServiceMonitor monitor){
        boolean ret = false;
        // When a connection is already held, the lookup and death link are skipped and only the
        // remote init is repeated, so calling init twice does not register a second death link.
        if (mInterface == null) {
            IBinder binder = ServiceManager.getService("ls_entranceInterface");
            // getService gives null when nothing is registered under that name; the held monitor
            // stays as it was.
            if (binder == null) {
                Log.w(TAG, "service not found.");
                return ret;
            }
            try {
                // The link is made before the proxy is stored, so any held mInterface has a death
                // link; linkToDeath throws RemoteException if the remote process has already gone.
                binder.linkToDeath(this, 0);//注册进程死亡的回调函数
                mInterface = IEntranceInterface.Stub.asInterface(binder);
            } catch (RemoteException e) {
                Log.e(TAG, "IEntranceInterface is died");
                mInterface = null;
                mMonitor = null;
                return ret;
            }
        }
        try{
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
            // Unlinking before the remote teardown keeps the deliberate shutdown from reaching
            // binderDied and the monitor.
            mInterface.asBinder().unlinkToDeath(this, 0);//取消进程死亡的回调函数
            try{
                mInterface.deInit();
            }catch (RemoteException e){
                //
            }
            mInterface = null;
        }
        // This also runs when no connection is held, so deInit after a death still drops the
        // monitor.
        mMonitor = null;
    }//end deInit

    /**门的状态。
     * @return value: true门已打开，false门已关闭。
     */
    public boolean isDoorOpened() {
        // A false result can mean a closed door, no connection or a failed call; callers cannot
        // tell these apart from the return value.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.isDoorOpened();
        } catch (RemoteException e) {
            return false;
        }
    }//end isDoorOpened

    /**打开门。
     * @return values: true操作成功,false操作失败
     */
    public boolean openDoor() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.openDoor();
        } catch (RemoteException e) {
            return false;
        }
    }//end openDoor

    /**关闭已打开的门。
     * @return values: true操作成功,false操作失败。
     */
    public boolean closeDoor() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.closeDoor();
        } catch (RemoteException e) {
            return false;
        }
    }//end closeDoor
}//end class
