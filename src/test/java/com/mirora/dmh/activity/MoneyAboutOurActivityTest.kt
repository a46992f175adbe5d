/*
 * Robolectric test of the about screen. It checks the shown version text and that the
 * user-agreement row starts MoneyLocalPolicyActivity titled 用户协议. It also checks that the phone
 * row opens the dialer with the shown number.
 */
package com.mirora.dmh.activity

import android.content.Intent
import android.widget.TextView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoneyAboutOurActivityTest : MoneyTestSupport() {

    @Test
    fun versionAgreementAndCallTheNumber() {
        val about = open(MoneyAboutOurActivity::class.java)
        assertEquals("版本号:1.0.8", about.findViewById<TextView>(R.id.tv_version_code).text.toString())
        // tap waits out the click guard first; the started intent is then read from the activity's
        // shadow.
        tap(about.findViewById(R.id.ll_user_agreement))
        val policy = shadowOf(about).nextStartedActivity
        assertEquals(MoneyLocalPolicyActivity::class.java.name, policy.component!!.className)
        assertEquals("用户协议", policy.getStringExtra("title"))
        tap(about.findViewById(R.id.ll_tel_phone))
        val dial = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The expected tel: uri is built from the displayed number, so the check holds for
        // whatever number the layout shows.
        assertEquals("tel:" + about.findViewById<TextView>(R.id.tv_tel_phone).text, dial.data.toString())
    }
}
