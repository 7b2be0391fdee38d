package com.quavozo.hw.Interface;

interface ISystemInterface {
    boolean init();
    void deInit();
    float getCPUTemp();
    void reboot();
    String getDeviceUniqueID();
    boolean hideNavigationBar();
    boolean isNavigationBarShow();
    boolean showNavigationBar();
    boolean isEthernetOn();
    boolean setEthernetOn(boolean enable);
    boolean isMobileDataOn();
    boolean setMobileDataOn(boolean enable);
    String getEthernetMac();
    String getWIFIMac();
    void silentInstall(String filePath);
    String getSystemProperties(String key);
}
