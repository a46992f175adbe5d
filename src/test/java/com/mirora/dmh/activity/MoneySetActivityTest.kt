/*
 * Follows the settings screen from the my tab and back. A nickname typed there and an avatar
 * picked from the album and uploaded are saved on leaving. They then show on the my tab and come
 * back from the user-info query. A second visit logs out through a confirm dialog. The back press
 * ends with result 16 and the logout with 17, and both are delivered to the tab activity by hand
 * because the test drives both activities itself.
 */
package com.mirora.dmh.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.R
import com.mirora.dmh.bean.QueryUserInfoBean
import com.mirora.dmh.dialog.ChoosePictureDialog
import com.mirora.dmh.fragment.MoneyMyFragment
import com.mirora.dmh.net.moneyPost
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MoneySetActivityTest : MoneyTestSupport() {

    @Test
    fun nicknameAndUploadedAvatarReachMyAndTheServerThenExitLogsOut() {
        login("13600005678")
        val tabs = open(MoneyTabActivity::class.java)
        val my = tabs.supportFragmentManager.fragments.filterIsInstance<MoneyMyFragment>().first()
        // The name is read fresh on each call, so it reflects the tab after each result is
        // delivered.
        val name = { my.requireView().findViewById<TextView>(R.id.tv_user_name).text.toString() }
        // The expected default name ends with the phone number's last four digits, 5678.
        waitUntil { name() == "用户5678" }
        tap(my.requireView().findViewById(R.id.iv_set))
        val toSet = shadowOf(tabs).nextStartedActivity
        val set = open(MoneySetActivity::class.java, toSet)
        assertEquals("13600005678", set.findViewById<TextView>(R.id.tv_user_phone).text.toString())
        set.findViewById<TextView>(R.id.et_user_nick).text = "小明"

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(set.findViewById(R.id.cl_header_set))
        val chooser = set.supportFragmentManager.findFragmentByTag("ChoosePictureDialog") as ChoosePictureDialog
        // Child 1 of the chooser's layout is the album choice, which starts an ACTION_PICK for a
        // result.
        tap((chooser.requireView() as LinearLayout).getChildAt(1)) // 从相册选择
        val pick = shadowOf(set).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // A real 64×48 PNG is written, so the picked Uri points at decodable image bytes.
        val photo = File(app.cacheDir, "photo.png").also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The upload counts as done once the screen's user info holds an avatar URL under the stub
        // server's /files/ path.
        waitUntil { set.mUserInfo?.data?.avatarUrl?.startsWith(server.url() + "/files/") == true }

        set.onBackPressed()
        assertEquals(16, shadowOf(set).resultCode)
        shadowOf(tabs).receiveResult(toSet, 16, shadowOf(set).resultIntent)
        // The nickname is already on the my tab when the result is received; the save confirmation
        // arrives as a toast afterwards.
        assertEquals("小明", name())
        waitUntil { toast() == "用户信息保存成功" }
        // A separate query through moneyPost checks that both the nickname and the avatar URL were
        // stored on the server.
        var saved: QueryUserInfoBean? = null
        "/business-user/v1/wool/user/queryUserInfo".moneyPost(QueryUserInfoBean::class.java, successCallback = { saved = it }, failCallback = {})
        waitUntil { saved != null }
        assertEquals("小明", saved!!.data.nickName)
        assertEquals(set.mUserInfo!!.data.avatarUrl, saved!!.data.avatarUrl)

        tap(my.requireView().findViewById(R.id.iv_set))
        val toSetAgain = shadowOf(tabs).nextStartedActivity
        val again = open(MoneySetActivity::class.java, toSetAgain)
        tap(again.findViewById(R.id.tv_exit))
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确认退出账户?", shadowOf(confirm).message.toString())
        // The positive button finishes the screen at once with result 17 and clears the login, so
        // no wait is needed.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(again.isFinishing)
        assertEquals(17, shadowOf(again).resultCode)
        assertFalse(users.isLogin())
        shadowOf(tabs).receiveResult(toSetAgain, 17, null)
        // After result 17 the my tab shows the logged-out label again.
        assertEquals("登录/注册", name())
    }
}
