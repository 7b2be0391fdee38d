package com.quavozo.hw.Interface;

import com.quavozo.hw.Interface.IHWDataCallBack;

interface IUartInterface {
    boolean init(String node, int bit_rate);
    void deInit();
    boolean startRead(IHWDataCallBack callback);
    void stopRead();
    boolean writeData(in byte[] data, int len);
}
