/*
 * Private singleton that can be passed wherever a no-argument callback returning Unit is expected.
 */
package com.mirora.dmh.activity

/**
 * 显示底部视图回调
 *
 */
private object BottomViewAction : () -> Unit {
    override fun invoke() {

    }
}
