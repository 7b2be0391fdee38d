/*
 * Wraps the remote system service for CPU temperature, reboot, the device ID, navigation-bar and
 * network switches, MAC addresses, silent install and system properties. init looks up the binder
 * by service name, registers this object for death notification, wraps the binder and runs the
 * remote init, keeping the monitor only when that succeeds. Each later method forwards over binder
 * and returns its own failure value when no connection is held or the call throws RemoteException:
 * false, -1.0f, null, or nothing for the two void calls. binderDied clears the connection and
 * notifies the monitor. deInit unlinks, tears down and clears both.
 */
package com.quavozo.hw.Interface;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

/** <h1>系统功能的远程接口</h1>
 * <hr>
 * <b>底层同一时刻只允许有一个进程访问串口，这一点需要应用层的配合。</b><br>
 * 服务的远程进程abort时obj_SystemAdapter.binderDied()方法会得到通知。
 * @see ServiceMonitor#onServiceDied()
 */
public class SystemAdapter implements IBinder.DeathRecipient{
    private static final String TAG = "quavozo_SystemAdapter";//调试信息用
    private ISystemInterface mInterface = null;//远程调用的接口对象
    /**
     * Set only by a successful init and cleared only by deInit, so after a death it is still in
     * place to be told of the next one.
     */
    private ServiceMonitor mMonitor = null;//回调接口的辅助对象，用于通知客户端远程进程死亡

    /**回调接口的实现，远程服务终止时会得到通知。
     * @see android.os.IBinder.DeathRecipient
     */
    public void binderDied() {
        // Clearing the proxy sends every later call to its early failure return until init
        // connects again.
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
        // With a live connection, lookup and linking are skipped and only the remote init is
        // repeated, so repeated init calls keep a single death link.
        if (mInterface == null){
            IBinder binder = ServiceManager.getService("ls_systemInterface");
            // No service under that name; init returns false and leaves the previous monitor in
            // place.
            if (binder == null){
                Log.w(TAG,"service not found.");
                return ret;
            }
            try{
                // Linking before the proxy is stored means any held mInterface has a death link; a
                // RemoteException means the process has already gone.
                binder.linkToDeath(this, 0);//注册进程死亡的回调函数
                mInterface = ISystemInterface.Stub.asInterface(binder);
            }catch (RemoteException e){
                Log.e(TAG,"ISystemInterface is died");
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
        // A failed init keeps the old monitor, while a successful init with null removes
        // monitoring.
        if (ret){
            mMonitor = monitor;
        }
        return ret;
    }//end init

    /**接口反初始化。*/
    public void deInit(){
        if (mInterface != null){
            // Unlinking before the remote teardown keeps the deliberate shutdown from calling
            // binderDied and the monitor.
            mInterface.asBinder().unlinkToDeath(this, 0);
            try{
                mInterface.deInit();
            }catch (RemoteException e){
                //
            }
            mInterface = null;
        }
        // Also runs without a connection, so deInit after a death still forgets the monitor.
        mMonitor = null;
    }//end deInit

    /**获取主板CPU中温度值。
     * @return val<0执行发生错误，val>0获取到的温度值。
     */
    public float getCPUTemp(){
        // -1.0f marks failure, so any reading below zero cannot be told apart from an error.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return -1.0f;
        }
        try{
            return mInterface.getCPUTemp();
        }catch (RemoteException e){
            return -1.0f;
        }
    }//end getCPUTemp

    /**机器重启。*/
    public void reboot(){
        // Without a connection this only logs; a remote failure is swallowed, so the caller gets
        // no sign that the reboot did not start.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return;
        }
        try{
            mInterface.reboot();
        }catch (RemoteException e){
            //
        }
    }//end reboot

    /**获取设备唯一ID。
     * @return value: 设备唯一ID(SN)。
     */
    public String getDeviceUniqueID() {
        // Null here means either no connection or a failed call; callers must check for null
        // before using the ID.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return null;
        }
        try{
            return mInterface.getDeviceUniqueID();
        }catch (RemoteException e){
            return null;
        }
    }//end getDeviceUniqueID

    /**隐藏导航栏。
     * @return value: true操作成功。false操作失败(虚拟按键不存在)。
     */
    public boolean hideNavigationBar() {
        // False covers a missing connection, a failed call and the remote service reporting no
        // virtual keys alike.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.hideNavigationBar();
        }catch (RemoteException e){
            return false;
        }
    }//end hideNavigationBar

    /**获取导航栏的状态。
     * @return value: true显示。false隐藏。
     */
    public boolean isNavigationBarShow() {
        // A missing connection reads as hidden, so a false result does not prove the bar is
        // hidden.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.isNavigationBarShow();
        }catch (RemoteException e){
            return false;
        }
    }//end isNavigationBarShow

    /**显示导航栏
     * @return value: true操作成功。false操作失败(虚拟按键不存在)。
     */
    public boolean showNavigationBar() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.showNavigationBar();
        }catch (RemoteException e){
            return false;
        }
    }//end showNavigationBar

    /**以太网是否已开启
     * @return value: true已打开。false已关闭。
     */
    public boolean isEthernetOn() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.isEthernetOn();
        }catch (RemoteException e){
            return false;
        }
    }//end isEthernetOn

    /**设置以太网开关。
     * @param enable 以太网开关真。
     * @return value: true操作成功。false操作失败(没有ethernet驱动)。
     */
    public boolean setEthernetOn(boolean enable) {
        // The enable flag goes straight to the remote service; false can also mean no connection.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.setEthernetOn(enable);
        }catch (RemoteException e){
            return false;
        }
    }//end setEthernetOn

    /**mobile data是否已开启
     * @return value: true已打开。false已关闭。
     */
    public boolean isMobileDataOn() {
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.isMobileDataOn();
        }catch (RemoteException e){
            return false;
        }
    }//end isMobileDataOn

    /**设置mobile data开关。
     * @param enable mobile data开关真。
     * @return value: true操作成功。false操作失败(没有networkmanagement驱动)。
     */
    public boolean setMobileDataOn(boolean enable) {
        // Same pattern as the Ethernet switch: false covers both remote refusal and local failure.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return false;
        }
        try{
            return mInterface.setMobileDataOn(enable);
        }catch (RemoteException e){
            return false;
        }
    }//end setMobileDataOn

    /**获取以太网的mac地址。
     * @return el_mac 以太网的mac地址字符串。
     */
    public String getEthernetMac(){
        // The MAC string comes from the remote service unchanged; null means no connection or a
        // failed call.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return null;
        }
        try{
            return mInterface.getEthernetMac();
        }catch (RemoteException e){
            return null;
        }
    }//end getEthernetMac

    /**获取WIFI的mac地址。
     * @return wifi_mac WIFI的mac地址字符串。
     */
    public String getWIFIMac(){
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return null;
        }
        try{
            return mInterface.getWIFIMac();
        }catch (RemoteException e){
            return null;
        }
    }//end getWIFIMac

    /**静默安装APK。
     * @param filePath 安装包的绝对路径。
     */
    public void silentInstall(String filePath){
        // The path is passed unchecked and failures are swallowed, so the caller gets no result
        // for the install.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return;
        }
        try{
            mInterface.silentInstall(filePath);
        }catch (RemoteException e){
            //
        }
    }//end silentInstall

    /**获取android系统的属性。
     * @param key 系统属性的名称。
     * @return value: 系统属性值。
     */
    public String getSystemProperties(String key) {
        // The key is forwarded as is; null marks failure, and any value for a valid key comes from
        // the remote service.
        if (mInterface == null){
            Log.w(TAG,"mInterface is null, call init first!");
            return null;
        }
        try{
            return mInterface.getSystemProperties(key);
        }catch (RemoteException e){
            return null;
        }
    }//end getSystemProperties

}//end class
