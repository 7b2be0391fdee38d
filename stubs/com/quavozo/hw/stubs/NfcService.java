// Stand-in for the device's ls_nfcInterface service: one card that can be put on the reader and
// taken off, with its UID, ATS and 16-byte blocks kept in memory.
package com.quavozo.hw.stubs;

import android.os.RemoteException;
import com.quavozo.hw.Interface.IHWDataCallBack;
import com.quavozo.hw.Interface.INfcInterface;
import java.util.HashMap;
import java.util.Map;

public class NfcService extends INfcInterface.Stub {
    private static final int BLOCK_SIZE = 16;
    private final Map<Integer, byte[]> blocks = new HashMap<>();
    private byte[] uid = null, ats = null;
    private IHWDataCallBack reader = null;
    private boolean single = false;

    /** Puts a card on the reader; while reading, its UID reaches the callback. */
    public void putCard(byte[] uid, byte[] ats) throws RemoteException {
        this.uid = uid;
        this.ats = ats;
        poll();
    }

    public void takeCard() { uid = null; ats = null; }

    private void poll() throws RemoteException {
        if (reader == null || uid == null) return;
        IHWDataCallBack callback = reader;
        if (single) reader = null;
        callback.onDataReceived(uid, uid.length);
    }

    @Override public boolean init() { return true; }
    @Override public void deInit() { reader = null; }
    @Override public boolean startRead(IHWDataCallBack callback, boolean bsingle) throws RemoteException {
        reader = callback;
        single = bsingle;
        poll();
        return true;
    }
    @Override public void stopRead() { reader = null; }

    @Override public int readBlock(int block_id, byte[] auth_keyA, byte[] auth_keyB, byte[] buffer_rx) {
        if (uid == null) return -1;
        System.arraycopy(blocks.getOrDefault(block_id, new byte[BLOCK_SIZE]), 0, buffer_rx, 0, BLOCK_SIZE);
        return BLOCK_SIZE;
    }

    @Override public int writeBlock(int block_id, byte[] auth_keyA, byte[] auth_keyB, byte[] buffer_tx) {
        if (uid == null) return -1;
        byte[] block = new byte[BLOCK_SIZE];
        System.arraycopy(buffer_tx, 0, block, 0, Math.min(BLOCK_SIZE, buffer_tx.length));
        blocks.put(block_id, block);
        return 0;
    }

    @Override public int sendAPDU(byte[] cmd, int cmd_len, byte[] buffer_rx) {
        if (uid == null) return -1;
        System.arraycopy(cmd, 0, buffer_rx, 0, cmd_len);
        buffer_rx[cmd_len] = (byte) 0x90;
        buffer_rx[cmd_len + 1] = 0x00;
        return cmd_len + 2;
    }

    @Override public int getATS(byte[] buffer_rx) {
        if (uid == null) return -1;
        System.arraycopy(ats, 0, buffer_rx, 0, ats.length);
        return ats.length;
    }
}
