// Stand-in for the device's ls_keyboardInterface service: keeps the text shown, the sound played
// and the key-sound switch in memory.
package com.quavozo.hw.stubs;

import com.quavozo.hw.Interface.IKeyBoardInterface;

public class KeyBoardService extends IKeyBoardInterface.Stub {
    public String text = null;
    public int sound = -1;
    public boolean keySound = true;

    @Override public boolean init() { return true; }
    @Override public void deInit() {}
    @Override public boolean displayText(String str) { text = str; return true; }
    @Override public boolean playSound(int index) { sound = index; return true; }
    @Override public boolean setKeySoundEnable(boolean enable) { keySound = enable; return true; }
}
