// Stand-in for the device's ls_systemInterface service: device facts it holds, the navigation bar
// and network switches in memory, and a record of the reboots and installs asked for; system
// properties come from android.os.SystemProperties.
package com.quavozo.hw.stubs;

import android.os.SystemProperties;
import com.quavozo.hw.Interface.ISystemInterface;

public class SystemService extends ISystemInterface.Stub {
    public float cpuTemp = 42.5f;
    public String uniqueId = "QV-0001";
    public String ethernetMac = "02:00:00:00:00:01";
    public String wifiMac = "02:00:00:00:00:02";
    public boolean navigationBar = true, ethernet = true, mobileData = false;
    public int reboots = 0;
    public String installed = null;

    @Override public boolean init() { return true; }
    @Override public void deInit() {}
    @Override public float getCPUTemp() { return cpuTemp; }
    @Override public void reboot() { reboots++; }
    @Override public String getDeviceUniqueID() { return uniqueId; }
    @Override public boolean hideNavigationBar() { navigationBar = false; return true; }
    @Override public boolean isNavigationBarShow() { return navigationBar; }
    @Override public boolean showNavigationBar() { navigationBar = true; return true; }
    @Override public boolean isEthernetOn() { return ethernet; }
    @Override public boolean setEthernetOn(boolean enable) { ethernet = enable; return true; }
    @Override public boolean isMobileDataOn() { return mobileData; }
    @Override public boolean setMobileDataOn(boolean enable) { mobileData = enable; return true; }
    @Override public String getEthernetMac() { return ethernetMac; }
    @Override public String getWIFIMac() { return wifiMac; }
    @Override public void silentInstall(String filePath) { installed = filePath; }
    @Override public String getSystemProperties(String key) { return SystemProperties.get(key); }
}
