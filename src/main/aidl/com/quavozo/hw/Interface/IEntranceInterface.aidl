package com.quavozo.hw.Interface;

interface IEntranceInterface {
    boolean init();
    void deInit();
    boolean isDoorOpened();
    boolean openDoor();
    boolean closeDoor();
}
