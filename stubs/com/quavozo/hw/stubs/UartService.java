// Stand-in for the device's ls_uartInterface service: a loopback serial port; while reading, what
// is written comes back to the read callback.
package com.quavozo.hw.stubs;

import android.os.RemoteException;
import com.quavozo.hw.Interface.IHWDataCallBack;
import com.quavozo.hw.Interface.IUartInterface;
import java.util.Arrays;

public class UartService extends IUartInterface.Stub {
    public String node = null;
    public int bitRate = 0;
    private IHWDataCallBack reader = null;

    @Override public boolean init(String node, int bit_rate) {
        this.node = node;
        bitRate = bit_rate;
        return true;
    }
    @Override public void deInit() { reader = null; }
    @Override public boolean startRead(IHWDataCallBack callback) { reader = callback; return true; }
    @Override public void stopRead() { reader = null; }
    @Override public boolean writeData(byte[] data, int len) throws RemoteException {
        if (reader != null) reader.onDataReceived(Arrays.copyOf(data, len), len);
        return true;
    }
}
