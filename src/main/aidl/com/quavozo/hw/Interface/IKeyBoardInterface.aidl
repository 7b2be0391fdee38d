package com.quavozo.hw.Interface;

interface IKeyBoardInterface {
    boolean init();
    void deInit();
    boolean displayText(String str);
    boolean playSound(int index);
    boolean setKeySoundEnable(boolean enable);
}
