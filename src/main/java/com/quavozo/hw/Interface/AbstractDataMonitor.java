package com.quavozo.hw.Interface;

/**这个类代表了需要传输数据的服务的服务接口。
 * <h1>这个类的实现提供了</h1>
 * <ul>
 *     <li>服务死亡时的处理</li>
 *     <li>实现从服务端返回的数据的处理</li>
 * </ul>
 * 对于远程调用的服务，系决扫描头、NFC和串口，底层是不能直接修改UI的，底层传输的数据必须通过本接口才能传递给应用层，由应用层负责数据的处理与UI显示。
 * @see NFCAdapter
 * @see ScannerAdapter
 * @see SerialPortAdapter
 */
public abstract class AbstractDataMonitor extends IHWDataCallBack.Stub implements ServiceMonitor{}
