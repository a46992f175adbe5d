/*
 * Outcome stored in LiveBeanValue and read by LiveBean.getStatus, which defaults to SUCCESS.
 */
package com.mirora.dmh.base

enum class LiveBeanStatus {
    SUCCESS,
    FAIL
}
