package com.quavozo.hw.Interface;

interface ILedInterface {
    boolean init();
    void deInit();
    boolean isWhiteLedOpened();
    boolean setWhiteLed(boolean open);
    boolean isIRLedOpened();
    boolean setIRLed(boolean open);
    boolean isColorLedOpened();
    boolean setColorLed(boolean open);
    int getScreenBrightness();
    boolean setScreenBrightness(int val);
}
