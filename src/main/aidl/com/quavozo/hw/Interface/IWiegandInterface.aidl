package com.quavozo.hw.Interface;

import com.quavozo.hw.Interface.IHWDataCallBack;

interface IWiegandInterface {
    boolean init();
    void deInit();
    boolean startRead(IHWDataCallBack callback);
    void stopRead();
    boolean write(in byte[] data, int len);
}
