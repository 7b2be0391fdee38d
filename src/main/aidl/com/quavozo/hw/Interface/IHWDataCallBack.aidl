package com.quavozo.hw.Interface;

interface IHWDataCallBack {
    void onDataReceived(in byte[] data, int len);
}
