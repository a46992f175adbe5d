/*
 * A text button that counts down after start(). A CountDownTimer disables it and shows the
 * remaining seconds on each tick, then re-enables it with finishText when time runs out. The total
 * time and tick length come from attributes in milliseconds, defaulting to 60 000 and 1 000.
 */
package com.mirora.dmh.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.mirora.dmh.R

class TimingButton(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    private val total: Int
    private val interval: Int
    private val finishText: String?

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.money_TimingButton)
        total = array.getInteger(R.styleable.money_TimingButton_money_tb_totalTime, 60 * 1000)
        interval = array.getInteger(R.styleable.money_TimingButton_money_tb_intervalTime, 1 * 1000)
        finishText = array.getString(R.styleable.money_TimingButton_money_tb_finishText)
        setBackgroundResource(R.drawable.money_selector_bg_border_yellow_gray_4)
        array.recycle()
    }

    private var countDownTimer: TimeCount? = null

    fun start(){
        countDownTimer = TimeCount(total.toLong(), interval.toLong())
        countDownTimer?.start()
    }

    override fun onDetachedFromWindow() {
        // Stops further ticks once the view leaves the window.
        countDownTimer?.cancel()
        super.onDetachedFromWindow()
    }

    inner class TimeCount(millisInFuture: Long, private val countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            text = finishText
            isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            isEnabled = false
            // Example: with 59 500 ms left and a 1 000 ms interval, (59 500 + 1 000) / 1 000 gives
            // 60; with 500 ms left it gives 1.
            text = "${(millisUntilFinished + countDownInterval) / countDownInterval}秒"
        }
    }

}
