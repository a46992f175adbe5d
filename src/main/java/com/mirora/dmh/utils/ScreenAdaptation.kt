/*
 * Rescales the application's and an activity's display metrics so that the screen width spans 360
 * dp. The first call records the system density and scaled density and registers a callback that
 * refreshes the scaled density. Every call recomputes the targets from the current width in pixels
 * and writes them to both metrics objects.
 */
package com.mirora.dmh.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

/**
 * 屏幕适配：按设计稿宽度 360dp 修改 application 和 activity 的 density，
 * 使任何屏幕宽度都等于 360dp
 */
object ScreenAdaptation {

    private const val DESIGN_WIDTH_DP = 360f

    /**
     * 系统原始的 density / scaledDensity，首次调用时记下
     */
    private var noncompatDensity = 0f
    private var noncompatScaledDensity = 0f

    fun setCustomDensity(activity: Activity, application: Application) {
        val appDisplayMetrics = application.resources.displayMetrics
        // Zero marks the first call. The originals must be saved before the metrics are
        // overwritten below, or later calls would compute the font ratio from values that were
        // already scaled.
        if (noncompatDensity == 0f) {
            noncompatDensity = appDisplayMetrics.density
            noncompatScaledDensity = appDisplayMetrics.scaledDensity
            // 用户在系统设置里修改字体大小后，重新取字体缩放
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    if (newConfig.fontScale > 0) {
                        // Only the scaled density is refreshed here; noncompatDensity keeps its
                        // first value.
                        noncompatScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {}
            })
        }
        // For example, a 1080 px wide screen gives 1080 / 360 = 3.0.
        val targetDensity = appDisplayMetrics.widthPixels / DESIGN_WIDTH_DP
        // 保持字体缩放比例不变
        val targetScaledDensity = targetDensity * (noncompatScaledDensity / noncompatDensity)
        // 160 dpi corresponds to density 1.0, so density 3.0 gives 480.
        val targetDensityDpi = (160 * targetDensity).toInt()

        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.scaledDensity = targetScaledDensity
        appDisplayMetrics.densityDpi = targetDensityDpi

        // The activity's metrics get the same targets, so layouts inflated from the activity's
        // resources use them too.
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaledDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }
}
