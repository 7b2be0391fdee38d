// Stand-in for the device's ls_entranceInterface service: the door's state kept in memory.
package com.quavozo.hw.stubs;

import com.quavozo.hw.Interface.IEntranceInterface;

public class EntranceService extends IEntranceInterface.Stub {
    private boolean opened = false;

    @Override public boolean init() { return true; }
    @Override public void deInit() {}
    @Override public boolean isDoorOpened() { return opened; }
    @Override public boolean openDoor() { opened = true; return true; }
    @Override public boolean closeDoor() { opened = false; return true; }
}
