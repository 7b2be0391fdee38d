// Stand-in for the device's ls_ledInterface service: the LED switches and the screen brightness
// kept in memory.
package com.quavozo.hw.stubs;

import com.quavozo.hw.Interface.ILedInterface;

public class LedService extends ILedInterface.Stub {
    private boolean white, ir, color;
    private int brightness = 128;

    @Override public boolean init() { return true; }
    @Override public void deInit() {}
    @Override public boolean isWhiteLedOpened() { return white; }
    @Override public boolean setWhiteLed(boolean open) { white = open; return true; }
    @Override public boolean isIRLedOpened() { return ir; }
    @Override public boolean setIRLed(boolean open) { ir = open; return true; }
    @Override public boolean isColorLedOpened() { return color; }
    @Override public boolean setColorLed(boolean open) { color = open; return true; }
    @Override public int getScreenBrightness() { return brightness; }
    @Override public boolean setScreenBrightness(int val) { brightness = val; return true; }
}
