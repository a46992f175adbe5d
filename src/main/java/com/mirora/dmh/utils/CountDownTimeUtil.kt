/*
 * Runs a countdown that ticks once per second and splits the remaining milliseconds into
 * zero-padded day, hour, minute and second strings for the caller's tick callback; a second
 * callback runs when it ends. getCountDownTime creates the timer, starts it and stores it in timer
 * before returning it. transDateToTimeMillis separately turns a "yyyy-MM-dd HH:mm:ss" string into
 * epoch milliseconds.
 */
package com.mirora.dmh.utils

import android.os.CountDownTimer
import java.text.ParseException
import java.text.SimpleDateFormat

class CountDownTimeUtil {
    /**
     * Milliseconds in one day, 86,400,000.
     */
    private var timeStemp = 24 * 60 * 60 * 1000L
    private var timer: CountDownTimer? = null


    fun getCountDownTime(
        remainingTime: Long,
        onTickAction: (
            dayString: String,
            hourString: String,
            minuteString: String,
            secondString: String
        ) -> Unit,
        onFinishAction: () -> Unit
    ) = object : CountDownTimer(remainingTime, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            var remainingTimeStemp = millisUntilFinished

            // Example: 90,061,000 ms gives day 1 with 3,661,000 left, hour 1 with 61,000 left,
            // minute 1 with 1,000 left, and second 1. All four strings are "01"; values of 100 or
            // more print all their digits.
            val day: Long = remainingTimeStemp / timeStemp
            val back1: Long = remainingTimeStemp - day * timeStemp
            remainingTimeStemp = back1

            val hourTimeStemp = 60 * 60 * 1000L
            val hour: Long = remainingTimeStemp / hourTimeStemp
            val back2: Long = remainingTimeStemp - hour * hourTimeStemp
            remainingTimeStemp = back2

            val minutesTimeStemp = 60 * 1000L
            val minutes: Long = remainingTimeStemp / minutesTimeStemp
            val back3: Long = remainingTimeStemp - minutes * minutesTimeStemp
            remainingTimeStemp = back3

            val seconds: Long = remainingTimeStemp / 1000

            val stringDay = if (day < 10) "0$day" else day.toString()
            val stringHour = if (hour < 10) "0$hour" else hour.toString()
            val stringMinute = if (minutes < 10) "0$minutes" else minutes.toString()
            val stringSecond = if (seconds < 10) "0$seconds" else seconds.toString()

            onTickAction.invoke(
                stringDay,
                stringHour,
                stringMinute,
                stringSecond
            )
        }

        override fun onFinish() {
            onFinishAction.invoke()
        }
    }.also {
        it.start()
        timer = it
    }

    /**
     * Parsed in the device's default time zone; text not matching the pattern throws
     * ParseException.
     */
    @Throws(ParseException::class)
    fun transDateToTimeMillis(dateStr: String):Long{
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = simpleDateFormat.parse(dateStr)
        return date!!.time
    }
}
