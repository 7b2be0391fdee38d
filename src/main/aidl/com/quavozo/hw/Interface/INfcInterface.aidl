package com.quavozo.hw.Interface;

import com.quavozo.hw.Interface.IHWDataCallBack;

interface INfcInterface {
    boolean init();
    void deInit();
    boolean startRead(IHWDataCallBack callback, boolean bsingle);
    void stopRead();
    int readBlock(int block_id, in byte[] auth_keyA, in byte[] auth_keyB, out byte[] buffer_rx);
    int writeBlock(int block_id, in byte[] auth_keyA, in byte[] auth_keyB, in byte[] buffer_tx);
    int sendAPDU(in byte[] cmd, int cmd_len, out byte[] buffer_rx);
    int getATS(out byte[] buffer_rx);
}
