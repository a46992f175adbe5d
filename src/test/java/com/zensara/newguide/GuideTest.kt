package com.zensara.newguide

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.zensara.newguide.activity.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest
import java.time.Duration

/** Helpers of the guide app's tests. */
abstract class GuideTest : AppTest() {
    val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper with its clock moved on by [ms] (delayed posts, timers). */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Waits, moving the looper's clock on, for the app to start an activity of [cls]; returns its
     * intent (others started meanwhile are dropped).
     */
    fun waitStarted(cls: Class<*>): Intent {
        var found: Intent? = null
        waitUntil {
            advance(50)
            while (found == null) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (next.component?.className == cls.name) found = next
            }
            found != null
        }
        return found!!
    }

    /** Lays the activity's window out at a phone's width and [height] px, so lists bind their rows. */
    fun <T : Activity> T.laidOut(height: Int = 4000): T {
        val decor = window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 1080, height)
        return this
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Logs [phone] in through LoginActivity (code from the backend's SMS); returns the finished activity. */
    fun login(phone: String = "13800138000", intent: Intent = LoginActivity.createIntent(app, "test")): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.type(R.id.et_phone, phone)
        login.click(R.id.tv_get_code)
        waitUntil { server.guide.codeFor(phone) != null }
        login.type(R.id.et_code, server.guide.codeFor(phone))
        login.click(R.id.btn_login)
        waitUntil { login.isFinishing }
        return login
    }
}
