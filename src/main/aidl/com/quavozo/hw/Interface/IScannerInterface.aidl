package com.quavozo.hw.Interface;

import com.quavozo.hw.Interface.IHWDataCallBack;

interface IScannerInterface {
    boolean init();
    void deInit();
    boolean startRead(IHWDataCallBack callback);
    void stopRead();
}
