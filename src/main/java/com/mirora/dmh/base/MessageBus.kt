package com.mirora.dmh.base

import android.os.Handler
import android.os.Looper
import com.mirora.dmh.listener.MessageBusInterface
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 事件总线：BaseActivity/BaseFragment 创建时注册、销毁时注销，
 * post 的事件在主线程分发给每个已注册的 MessageBusInterface
 */
object MessageBus {

    private val receivers = CopyOnWriteArrayList<MessageBusInterface>()

    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(receiver: MessageBusInterface) {
        receivers.addIfAbsent(receiver)
    }

    fun unRegister(receiver: MessageBusInterface) {
        receivers.remove(receiver)
    }

    /**
     * On the main thread the receivers are called at once; from any other thread the delivery is
     * posted to the main thread.
     */
    fun post(code: Int, event: Any?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(code, event)
        } else {
            mainHandler.post { dispatch(code, event) }
        }
    }

    private fun dispatch(code: Int, event: Any?) {
        // 遍历的是快照，接收方在回调中注销不影响本次分发
        for (receiver in receivers) {
            receiver.onMessageBus(event, code)
        }
    }
}
