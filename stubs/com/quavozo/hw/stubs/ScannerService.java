// Stand-in for the device's ls_scannerInterface service: scan() plays a scan, whose code reaches
// the read callback while reading.
package com.quavozo.hw.stubs;

import android.os.RemoteException;
import com.quavozo.hw.Interface.IHWDataCallBack;
import com.quavozo.hw.Interface.IScannerInterface;
import java.nio.charset.StandardCharsets;

public class ScannerService extends IScannerInterface.Stub {
    private IHWDataCallBack reader = null;

    @Override public boolean init() { return true; }
    @Override public void deInit() { reader = null; }
    @Override public boolean startRead(IHWDataCallBack callback) { reader = callback; return true; }
    @Override public void stopRead() { reader = null; }

    public void scan(String code) throws RemoteException {
        byte[] data = code.getBytes(StandardCharsets.US_ASCII);
        if (reader != null) reader.onDataReceived(data, data.length);
    }
}
