/*
 * Wraps the remote keyboard service, which shows text, plays sounds and switches the key sound.
 * init looks up the binder by service name, registers this object for death notification, wraps
 * the binder and runs the remote init. The three keyboard methods then forward over binder, and
 * each returns false when no connection is held or the call throws RemoteException. binderDied
 * clears the connection and tells the monitor from the last successful init. deInit unlinks, calls
 * the remote teardown and clears the connection and the monitor.
 */
package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/** <h1>键盘的远程接口</h1>
 * <hr>
 * <b>底层同一时刻只允许有一个进程访问串口，这一点需要应用层的配合。</b><br>
 * 服务的远程进程abort时obj_KeyBoardAdapter.binderDied()方法会得到通知。
 * @see #binderDied()
 * @see ServiceMonitor#onServiceDied()
 */
public class KeyBoardAdapter implements IBinder.DeathRecipient{
    private static final String TAG = "quavozo_KeyBoardAdapter";//调试信息用
    private IKeyBoardInterface mInterface = null;//远程调用的接口对象
    /**
     * Set only after a successful remote init and cleared by deInit; binderDied keeps it, so a
     * monitor set once hears each later death until replaced.
     */
    private ServiceMonitor mMonitor = null;//回调接口的辅助对象，用于通知客户端远程进程死亡

    /**回调接口的实现，远程服务终止时会得到通知。
     * @see android.os.IBinder.DeathRecipient
     */
    public void binderDied(){
        // Clearing the proxy sends every later display, sound or key-sound call to its early false
        // return until init runs again.
        mInterface = null;
        Log.w(TAG,"remote binder died.");
        if (mMonitor != null){
            mMonitor.onServiceDied();
        }
    }//end binderDied

    /**远程接口初始化，需要先注册监听对象，以便在远程进程abort时能得到通知
     * @see #binderDied()
     * @see ServiceMonitor#onServiceDied()
     * @param monitor 接口的监听对象需要在onServiceDied方法中进行对象的释放
     * @return 初始化结果，当value==ture时初始化成功。
     */
    public boolean init(ServiceMonitor monitor){
        boolean ret = false;
        // An already connected adapter skips lookup and linking and only repeats the remote init,
        // so repeated init calls add no extra death links.
        if (mInterface == null){
                IBinder binder = ServiceManager.getService("ls_keyboardInterface");
                // No service under that name: init fails and the previous monitor is kept.
                if (binder == null){
                    Log.w(TAG, "service not found.");
                    return ret;
                }
                try{
                    // Linking happens before the proxy is stored, so a held mInterface always has
                    // a death link; a RemoteException here means the remote process has already
                    // died.
                    binder.linkToDeath(this, 0);//注册进程死亡的回调函数
                    mInterface = IKeyBoardInterface.Stub.asInterface(binder);
                }catch (RemoteException e){
                    Log.e(TAG,"IKeyBoardInterface is died");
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
            // Removing the death link first stops the intended teardown from triggering binderDied
            // and the monitor callback.
            mInterface.asBinder().unlinkToDeath(this, 0);//取消进程死亡的回调函数
            try{
                mInterface.deInit();
            }catch (RemoteException e){
                //
            }
            mInterface = null;
        }
        // Cleared even when no connection is held, so deInit after a death also forgets the
        // monitor.
        mMonitor = null;
    }//end deInit

    /**在键盘上显示内容。
     * @param str 显示的字符串
     * @return value: true执行成功。false执行失败。
     */
    public boolean displayText(String str){
        // The string is handed to the remote service as is; this method adds no checks of its own.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.displayText(str);
        }catch (RemoteException e){
            return false;
        }
    }//end displayText

    /**播放声音。
     * @param index 要播放的声音的序号。
     * @return value: true成功。false失败。
     */
    public boolean playSound(int index){
        // The index goes to the remote service unchecked, so an out-of-range value is judged only
        // by its false result.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.playSound(index);
        }catch (RemoteException e){
            return false;
        }
    }//end playSound

    /**设置按键声音是否打开。
     * @param enable 按键声音开关真。
     * @return value: true操作成功。false操作失败。
     */
    public boolean setKeySoundEnable(boolean enable) {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.setKeySoundEnable(enable);
        }catch (RemoteException e){
            return false;
        }
    }//end setKeySoundEnable
}//end class
