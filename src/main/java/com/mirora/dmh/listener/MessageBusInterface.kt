/*
 * Event bus callback; its default implementation just logs the event and code.
 */
package com.mirora.dmh.listener

import com.mirora.dmh.utils.d

/**
 * 事件总线回调
 */
interface MessageBusInterface {

    fun onMessageBus(event: Any?, code: Int) {
        d("onMessageBus-->{code:$code event:$event}\n")
    }
}
