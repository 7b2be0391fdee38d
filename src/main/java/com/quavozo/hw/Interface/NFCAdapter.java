package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/** <h1>NFC设备的远程接口</h1>
 * <hr>
 * <b>单例的本地类。</b>可以使用工厂方法NFCAdapter.getInstance()得到它的一个实例<br>
 * <b>底层同一时刻只允许有一个进程访问串口，这一点需要应用层的配合。</b><br>
 * 服务的远程进程abort时obj_NFCAdapter.binderDied()方法会得到通知。
 * @see ServiceMonitor#onServiceDied()
 */
public class NFCAdapter implements IBinder.DeathRecipient{
    private static final String TAG = "quavozo_NFCAdapter";//调试信息用
    private INfcInterface mInterface = null;//远程调用的接口对象
    private AbstractDataMonitor mMonitor = null;//回调接口的辅助对象，用于通知客户端远程进程死亡

    /**回调接口的实现，远程服务终止时会得到通知。
     * @see android.os.IBinder.DeathRecipient
     */
    public void binderDied() {
        // Cleared before the monitor is told, so reads started from onServiceDied fail and the
        // next init reconnects.
        mInterface = null;
        Log.w(TAG,"remote binder died.");
        if (mMonitor != null){
            mMonitor.onServiceDied();
        }
    }//end binderDied

    private NFCAdapter(){}//工厂方法调用的私有构造函数

    /**
     * One instance per process, created on first use, so every caller shares one connection and
     * one monitor.
     */
    private static NFCAdapter mInstance = null;//单例的实例
    /**获取单例的方法。
     * @return 实例。
     */
    public static NFCAdapter getInstance(){
        if (mInstance == null){
            mInstance = new NFCAdapter();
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
        // A repeated init skips lookup and linking and only calls the remote init again.
        if (mInterface == null){
            IBinder binder = ServiceManager.getService("ls_nfcInterface");
            if (binder == null){
                Log.w(TAG,"service not found.");
                return ret;
            }
            try{
                // linkToDeath throws RemoteException if the service is already dead; mInterface is
                // then never set.
                binder.linkToDeath(this, 0);//注册进程死亡的回调函数
                mInterface = INfcInterface.Stub.asInterface(binder);
            }catch (RemoteException e){
                Log.e(TAG,"INfcInterface is died");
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
            // Unlinking before the remote deInit keeps a death during teardown from reaching the
            // monitor.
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

    /**开始读取NFC设备。
     * @param bsingle 是否只读取一次，true：只读取一次，false：持续读取。
     * @return value: true执行成功。false执行失败。
     */
    public boolean startRead(boolean bsingle) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try {
            // The monitor from the last successful init is sent as the data callback. It is an
            // IHWDataCallBack.Stub, so it can cross the binder; it is null if no init has stored
            // one.
            return mInterface.startRead(mMonitor, bsingle);
        }catch (RemoteException e){
            return false;
        }
    }//end startRead

    /**停止读取NFC设备。*/
    public void stopRead() {
        // Does nothing when not initialized, and a failed remote call is ignored; the caller gets
        // no result.
        if (mInterface != null) {
            try{
                mInterface.stopRead();
            }catch (RemoteException e){
                //
            }
        }
    }//end stopRead

    /**读NFC卡的指定块。
     * @param block_id 读取的NFC卡的块ID。
     * @param auth_keyA key A
     * @param auth_keyB key B
     * @param buffer_rx 块接收到的数据。
     * @return value: val<-1表示驱动内部错误，val==-1表示没有NFC TAG，val==0表示执行成功，val>0表示读取到的字节数。
     */
    public int readBlock(int block_id, byte[] auth_keyA, byte[] auth_keyB, byte[] buffer_rx) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            // -2 means not initialized or a failed remote call, kept below the -1 the service uses
            // for no tag.
            return -2;
        }
        try {
            return mInterface.readBlock(block_id, auth_keyA, auth_keyB, buffer_rx);
        }catch (RemoteException e){
            return -2;
        }
    }//end readBlock

    /**向NFC卡的指定块写入数据。
     * @param block_id 写入的NFC卡的块ID。
     * @param auth_keyA key A
     * @param auth_keyB key B
     * @param buffer_tx 块发送的数据。
     * @return value: -2表示接口未初始化或远程调用失败，其余为远程服务的返回值。
     */
    public int writeBlock(int block_id, byte[] auth_keyA, byte[] auth_keyB, byte[] buffer_tx) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return -2;
        }
        try {
            return mInterface.writeBlock(block_id, auth_keyA,auth_keyB, buffer_tx);
        }catch (RemoteException e){
            return -2;
        }
    }//end writeBlock

    /** 发送APDU指令。
     * @param cmd 要发送的APDU指令。
     * @param cmd_len 要发送的APDU指令长度。
     * @param buffer_rx APDU返回指令的内容及长度。
     * @return value: <0执行发生错误，val>0为buffer_rx中的字节数。
     */
    public int sendAPDU(byte[] cmd, int cmd_len, byte[] buffer_rx) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return -2;
        }
        try {
            return mInterface.sendAPDU(cmd, cmd_len, buffer_rx);
        }catch (RemoteException e){
            // Here a failed remote call gives -1, while the not-initialized case gives -2.
            return -1;
        }
    }//end sendAPDU

    /**获取当前有效NFC卡ATS。
     * @param buffer_rx 接收到的NFC卡ATS数据
     * @return value: < 0执行发生错误, val >0为返回ats字节数
     */
    public int getATS(byte[] buffer_rx) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return -2;
        }
        try {
            return mInterface.getATS(buffer_rx);
        }catch (RemoteException e){
            return -1;
        }
    }//end getATS
}
