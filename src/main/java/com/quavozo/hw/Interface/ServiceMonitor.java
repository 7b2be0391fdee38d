package com.quavozo.hw.Interface;

/**这个接口代表了服务的监听对象。
 * <h1>这个接口的实现提供了</h1>
 * <ul>
 *     <li>服务死亡时的处理</li>
 * </ul>
 * <b>当远程服务死亡后，接口应该要为mInterface == null，引用服务总是提供初始化、反初始化，且检查mInterface != null的代码。</b>
 * @see EntranceAdapter
 * @see KeyBoardAdapter
 * @see LedAdapter
 * @see SystemAdapter
 */
public interface ServiceMonitor{
    /**服务死亡时的回调。当远程服务死亡后，接口应该要为mInterface == null，引用服务总是提供初始化、反初始化，且检查mInterface != null的代码。*/
    void onServiceDied();
}
