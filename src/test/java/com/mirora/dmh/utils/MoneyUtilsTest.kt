/*
 * Unit tests for small helpers: typed SharedPreferences access through spSet and spGet, a
 * countdown that reports days, hours, minutes and seconds, extracting a file name from a URL, and
 * bitmap quality compression when the size target cannot be reached.
 */
package com.mirora.dmh.utils

import android.graphics.Bitmap
import android.os.Looper
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.utils.picture.compressBitmapQuality
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoneyUtilsTest : MoneyTestSupport() {

    @Test
    fun spSetAndSpGetKeepEachTypeInThePackageNamedFile() {
        // One value of each supported type, stored under keys k0 to k5.
        val values = listOf<Any>(5, 6L, true, 1.5f, "x", mutableSetOf("a", "b"))
        values.forEachIndexed { i, v -> app.spSet("k$i", v) }
        val defaults = listOf<Any>(0, 0L, false, 0f, "", mutableSetOf<String>())
        // Each default has the same type as its stored value, so each read returns what was
        // written.
        assertEquals(values, values.indices.map { app.spGet("k$it", defaults[it]) })
        // The int is readable straight from that preferences file, opened with mode 0.
        assertEquals(5, app.getSharedPreferences("com_zensara_newguide", 0).getInt("k0", 0))
        app.spSet("d", 2.5) // other types are kept as an empty text
        assertEquals("", app.spGet("d", "?"))
        assertEquals("other", app.spGet("k0", "other")) // read as another type: the default
        // A missing key returns the default.
        assertEquals(7, app.spGet("missing", 7))
    }

    @Test
    fun countDownSplitsIntoTwoDigitDaysHoursMinutesSecondsThenFinishes() {
        val ticks = mutableListOf<String>()
        var finished = false
        // 90,061,000 ms is 86,400,000 + 3,600,000 + 60,000 + 1,000, i.e. one unit of each, giving
        // "01:01:01:01".
        CountDownTimeUtil().getCountDownTime(90_061_000L, { d, h, m, s -> ticks += "$d:$h:$m:$s" }, {})
        // 100 days plus 5 s shows days as "100": days are padded to two digits, not capped.
        CountDownTimeUtil().getCountDownTime(100 * 86_400_000L + 5_000L, { d, h, m, s -> ticks += "$d:$h:$m:$s" }, {})
        CountDownTimeUtil().getCountDownTime(2_000L, { d, h, m, s -> ticks += "$d:$h:$m:$s" }, { finished = true })
        shadowOf(Looper.getMainLooper()).idle()
        // Idling runs each timer's first tick; take(3) ignores any later ticks.
        assertEquals(listOf("01:01:01:01", "100:00:00:05", "00:00:00:02"), ticks.take(3))
        // 2.1 s of looper time lets the 2 s countdown finish and call its finish callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100))
        assertTrue(finished)
    }

    @Test
    fun urlFileNameIsTheLastSegmentOrTheOneBeforeTheQuery() {
        assertEquals("money-update.apk", getUrlFileName("http://127.0.0.1:80/apk/money-update.apk"))
        assertEquals("c.png", getUrlFileName("http://h/a/c.png?x=1&r=/z"))
        // With a trailing slash the last non-empty segment is returned; "///" has none and gives
        // null.
        assertEquals("dir", getUrlFileName("http://h/dir/"))
        assertNull(getUrlFileName("///"))
    }

    @Test
    fun compressionStopsAtTheLowestQualityWhenTheTargetCannotBeReached() {
        val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // A target of -1 cannot be met, so compression stops at the lowest quality; only quality
        // changes, so the size stays 400 by 300.
        val smallest = compressBitmapQuality(bitmap, -1)!!
        assertEquals(400 to 300, smallest.width to smallest.height)
        assertEquals(400, compressBitmapQuality(bitmap, 300)!!.width)
        // A null bitmap gives null.
        assertNull(compressBitmapQuality(null, 300))
    }
}
