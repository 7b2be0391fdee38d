// Stand-in for the device's ls_wiegandInterface service: a loopback; while reading, what is
// written comes back to the read callback.
package com.quavozo.hw.stubs;

import android.os.RemoteException;
import com.quavozo.hw.Interface.IHWDataCallBack;
import com.quavozo.hw.Interface.IWiegandInterface;
import java.util.Arrays;

public class WiegandService extends IWiegandInterface.Stub {
    private IHWDataCallBack reader = null;

    @Override public boolean init() { return true; }
    @Override public void deInit() { reader = null; }
    @Override public boolean startRead(IHWDataCallBack callback) { reader = callback; return true; }
    @Override public void stopRead() { reader = null; }
    @Override public boolean write(byte[] data, int len) throws RemoteException {
        if (reader != null) reader.onDataReceived(Arrays.copyOf(data, len), len);
        return true;
    }
}
