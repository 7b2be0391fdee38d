/*
 * Gives access to the remote serial-port service through one shared local instance. init looks up
 * the binder by service name, registers this object for death notification and runs the remote
 * init with a device node and bit rate. It keeps the data monitor only when that init succeeds.
 * startRead hands that monitor to the remote service as the receive callback, while write sends
 * bytes outward. A death clears the connection and notifies the monitor. deInit unlinks, runs the
 * remote teardown and clears the connection and the monitor.
 */
package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/** <h1>串口设备的远程接口</h1>
 * <hr>
 * <b>单例的本地类。</b>可以使用工厂方法SerialPortAdapter.getInstance()得到它的一个实例<br>
 * <b>底层同一时刻只允许有一个进程访问串口，这一点需要应用层的配合。</b><br>
 * 服务的远程进程abort时SerialPortAdapter.binderDied()方法会得到通知。
 * @see ServiceMonitor#onServiceDied()
 */
public class SerialPortAdapter implements IBinder.DeathRecipient{
    private static final String TAG = "quavozo_SerialAdapter";//调试信息用
    private IUartInterface mInterface = null;//远程调用的接口对象
    /**
     * This object is both the binder callback for received data and the death listener; only a
     * successful init replaces it, and only deInit clears it.
     */
    private AbstractDataMonitor mMonitor = null;//回调接口的辅助对象，用于通知客户端远程进程死亡

    /**回调接口的实现，远程服务终止时会得到通知。
     * @see android.os.IBinder.DeathRecipient
     */
    public void binderDied() {
        // After this, startRead and write return false and stopRead does nothing until init
        // reconnects.
        mInterface = null;
        Log.w(TAG,"remote binder died.");
        if (mMonitor != null){
            mMonitor.onServiceDied();
        }
    }//end binderDied

    private SerialPortAdapter(){}//工厂方法调用的私有构造函数

    private static SerialPortAdapter mInstance = null;//单例的实例
    /**获取单例的方法。
     * @return 实例。
     */
    public static SerialPortAdapter getInstance(){
        // Built on first use and reused afterwards, so all callers share one connection, one port
        // setting and one monitor.
        if (mInstance == null){
            mInstance = new SerialPortAdapter();
        }
        return mInstance;
    }//end getInstance

    /**远程接口初始化，需要先注册监听对象，以便在远程进程abort时能得到通知
     * @see #binderDied()
     * @see ServiceMonitor#onServiceDied()
     * @param monitor 接口的监听对象需要在onServiceDied方法中进行对象的释放
     * @param node 监听的串口设备名
     * @param bit_rate 监听的串口波特率
     * @return 初始化结果，当value==ture时初始化成功。
     */
    public boolean init(AbstractDataMonitor monitor, String node, int bit_rate) {
        boolean ret = false;
        // When already connected, the binder is reused and only the remote init runs again with
        // the new node and bit rate, which lets a caller reopen with other settings without
        // another death link.
        if (mInterface == null){
            IBinder binder = ServiceManager.getService("ls_uartInterface");
            if (binder == null) {
                Log.w(TAG, "service not found.");
                return ret;
            }
            try{
                // Linking before storing the proxy means any held mInterface has a death link; a
                // RemoteException shows the process is already dead.
                binder.linkToDeath(this, 0);//注册进程死亡的回调函数
                mInterface = IUartInterface.Stub.asInterface(binder);
            }catch (RemoteException e){
                Log.e(TAG,"IUartInterface is died");
                mInterface = null;
                mMonitor = null;
                return ret;
            }
        }
        try {
            // Node and bit rate go to the remote service unchecked; a null or unsupported value
            // surfaces only as a false result.
            ret = mInterface.init(node, bit_rate);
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
            // The death link is removed before teardown so this deliberate shutdown does not reach
            // binderDied or the monitor.
            mInterface.asBinder().unlinkToDeath(this, 0);//取消进程死亡的回调函数
            try{
                mInterface.deInit();
            }catch (RemoteException e){
                //
            }
            mInterface = null;
        }
        mMonitor = null;
    }//end deInit

    /**开始读取串口。
     * @return value: true执行成功。false执行失败。
     */
    public boolean startRead() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            // The callback passed is the monitor from the last successful init; if init received
            // null, the service gets null.
            return mInterface.startRead(mMonitor);
        }catch (RemoteException e){
            return false;
        }
    }//end startRead

    /**停止读取串口。*/
    public void stopRead() {
        // A missing connection or a failed remote call is ignored, so stopRead can be called at
        // any time.
        if (mInterface != null){
            try{
                mInterface.stopRead();
            }catch (RemoteException e){
                //
            }
        }
    }//end stopRead

    /**向串口写数据。
     * @param data 要写入的数据。
     * @param len 要写入的数据长度。
     * @return value: true写入成功,false写入失败。
     */
    public boolean write(byte[] data, int len) {
        // Checked before the connection, so a null buffer fails even on a live connection; len is
        // forwarded unchanged and not checked against data.length here.
        if (data == null){
            Log.w(TAG,"write data is null!");
            return false;
        }
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            return mInterface.writeData(data, len);
        }catch (RemoteException e){
            return false;
        }
    }//end write
}//end class
