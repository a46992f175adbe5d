/*
 * Holds the helpers that the money task tests share, plus the tests for the task detail screen.
 * The helpers drive the app's own moneyPost client against the stub server to log in, accept tasks
 * and submit task 103. Others read the latest toast, advance the main looper's clock, throttle
 * taps and pick views out of the detail's step list. FileImageDecoder shadows ImageDecoder so that
 * saving a step image can decode from a file descriptor. The tests cover accepting while logged
 * out, filling and submitting every kind of step, re-entering a rejected order, an unknown task
 * with the step guide, and the rules page opened in the web screen.
 */
package com.mirora.dmh.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.mirora.dmh.R
import com.mirora.dmh.dialog.ChoosePictureDialog
import com.mirora.dmh.dialog.MoneyTaskStepDialog
import com.mirora.dmh.fragment.LoginDialogFragment
import com.mirora.dmh.manager.MoneyUserInfoManager
import com.mirora.dmh.net.LOGIN
import com.mirora.dmh.net.TASK_ENTER
import com.mirora.dmh.net.TASK_SUBMIT_VALID
import com.mirora.dmh.net.moneyPost
import com.mirora.dmh.view.StatusView
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowImageDecoder
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

// ---- shared by the money task tests ----

internal val app: Context get() = RuntimeEnvironment.getApplication()

/**
 * Returns the text of the most recent toast, so each check sees only the last one shown, or null
 * if none was shown.
 */
internal fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** Lets the main looper's clock run on by [ms], so delayed posts (spinners, countdowns) fall due. */
internal fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** One signed money request through the app's moneyPost; the reply as JSON. */
internal fun AppTest.money(path: String, vararg params: Pair<String, String>): JsonObject {
    // Both failure callbacks do nothing, so only a successful reply sets this and ends the wait
    // below.
    var reply: JsonObject? = null
    path.moneyPost(hashMapOf(*params), JsonObject::class.java, { reply = it }, {}, {})
    waitUntil { reply != null }
    return reply!!
}

/** Logs a user in through the money login API and stores the reply as LoginDialogFragment does. */
internal fun AppTest.loginMoney(mobile: String = "13800000001") {
    // userId, secret, token and yesnoAgreeSecret are read from "data"; a reply lacking any of them
    // throws here.
    val data = money(LOGIN, "mobile" to mobile, "code" to "123456").getAsJsonObject("data")
    MoneyUserInfoManager.instance.setUserId(data["userId"].asString)
    MoneyUserInfoManager.instance.setSecret(data["secret"].asString)
    MoneyUserInfoManager.instance.setUserToken(data["token"].asString)
    MoneyUserInfoManager.instance.setIsAgreement(data["yesnoAgreeSecret"].asString)
}

/** Accepts a task for the logged-in user; the new order's id. */
internal fun AppTest.enter(taskId: String): String =
    money(TASK_ENTER, "taskId" to taskId, "orderId" to "").getAsJsonObject("data")["orderId"].asString

/** Submits task 103's text step for the order (it has no other step to fill). */
internal fun AppTest.submit103(orderId: String) =
    money(TASK_SUBMIT_VALID, "submitContentJson" to """{"orderId":"$orderId","submitList":[{"id":"1032","submitContent":"13900000000"}]}""")

/**
 * setup() creates, starts and resumes the detail before the test reads its views.
 */
internal fun openDetail(intent: Intent): MoneyTaskDetailActivity =
    Robolectric.buildActivity(MoneyTaskDetailActivity::class.java, intent).setup().get()

/** The view [id] in the task's step row [i]. */
internal fun MoneyTaskDetailActivity.step(i: Int, id: Int): View =
    findViewById<RecyclerView>(R.id.recyclerView_task_detail).findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)

/** A tap on a screen's button: the screens take one tap per 300 ms. */
internal fun AppTest.tap(v: View) {
    // Waiting 350 ms first clears the 300 ms gap after any earlier tap, so this click is not
    // dropped by the screen.
    settle(350)
    v.performClick()
}

/**
 * This single button's label reflects the order state, which is why the tests wait on its text.
 */
internal fun MoneyTaskDetailActivity.button() = findViewById<TextView>(R.id.tv_one_button)

/**
 * Robolectric's ImageDecoder shadow cannot decode from a file descriptor (SDK 35's nCreate(fd, length, ..)),
 * which MediaStore.insertImage uses to save a step image: the file's bytes go to its byte decoder.
 */
@Implements(ImageDecoder::class, isInAndroidSdk = false)
class FileImageDecoder : ShadowImageDecoder() {
    // The static @Implementation replaces the native nCreate overload that takes a descriptor. It
    // reads the descriptor's bytes into memory and calls the shadow's non-public byte-array
    // decoder through reflection with offset 0 and the full byte count.
    companion object {
        @JvmStatic
        @Implementation
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, src: ImageDecoder.Source): ImageDecoder? {
            // length is not used; the stream reads from the descriptor's current position to its
            // end.
            val bytes = FileInputStream(fd).readBytes()
            return ShadowImageDecoder::class.java.getDeclaredMethod("ImageDecoder_nCreateByteArray", ByteArray::class.java,
                Int::class.java, Int::class.java, ImageDecoder.Source::class.java)
                .apply { isAccessible = true }.invoke(null, bytes, 0, bytes.size, src) as ImageDecoder?
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileImageDecoder::class])
class MoneyTaskDetailActivityTest : AppTest() {

    @Test
    fun acceptWhileLoggedOutLogsInThenTheOrderWaitsInMyOrders() {
        val detail = openDetail(MoneyTaskDetailActivity.createTaskIntent(app, "103"))
        // The label tracks the order: "点击报名" before accepting, "提交验证" once an order exists, and
        // "审核中" after submitting.
        waitUntil { detail.button().text == "点击报名" }
        assertEquals("注册资讯APP账号", detail.findViewById<TextView>(R.id.tv_task_title).text.toString())
        detail.step(0, R.id.img_open_link).performClick()
        // Before accepting, a step's link only toasts and starts nothing.
        assertEquals("请先报名哦", toast())

        tap(detail.button())
        // Idling lets the login dialog fragment be added before it is looked up.
        settle()
        val login = detail.supportFragmentManager.fragments.filterIsInstance<LoginDialogFragment>().single().dialog!!
        login.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        login.findViewById<View>(R.id.btn_auth).performClick()
        val pins = listOf(R.id.tv_pin_num1, R.id.tv_pin_num2, R.id.tv_pin_num3, R.id.tv_pin_num4, R.id.tv_pin_num5, R.id.tv_pin_num6)
        // The code is read back from the six PIN views that the dialog fills after btn_auth, then
        // typed into et_auth_code.
        login.findViewById<EditText>(R.id.et_auth_code).setText(pins.joinToString("") { login.findViewById<TextView>(it).text })
        login.findViewById<View>(R.id.btn_login).performClick()
        // After the login the accept goes through without a second tap on the button.
        waitUntil { detail.button().text == "提交验证" }
        assertTrue(MoneyUserInfoManager.instance.isLogin())

        // the time left to do the order counts down
        val note = detail.findViewById<TextView>(R.id.tv_submit_note)
        val start = note.text.toString()
        // The time left reads hh:mm:ss and starts at 01 or 02 hours. start is passed as the
        // failure message.
        assertTrue(start, start.matches(Regex("0[12]:[0-5]\\d:[0-5]\\d")))
        // Advancing the looper clock by 3 s lets the countdown tick at least once.
        later(3000)
        assertNotEquals(start, note.text.toString())

        detail.step(0, R.id.img_open_link).performClick()
        // Once accepted, step 0's link starts an ACTION_VIEW intent for the stub's privacy page.
        val open = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(server.url() + "/h5/privacy.html", open.dataString)

        val orders = Robolectric.buildActivity(MoneyMyOrderActivity::class.java, MoneyMyOrderActivity.createIntent(app, 1)).setup().get()
        val waiting = orders.fragmentList[1]
        waitUntil { waiting.orderList.isNotEmpty() }
        // The new order appears in the waiting tab with the task's title and the "待提交" status.
        assertEquals(listOf("注册资讯APP账号" to "待提交"), waiting.orderList.map { it.title to it.statusDesc })
    }

    @Test
    fun stepsAreCopiedSavedAndFilledBeforeTheSubmitGoesToReview() {
        loginMoney()
        // The storage permission is granted before the step image saves below.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = openDetail(MoneyTaskDetailActivity.createTaskIntent(app, "102"))
        waitUntil { detail.button().text == "点击报名" }
        tap(detail.button())
        waitUntil { detail.button().text == "提交验证" }

        // Step 0 copies its text to the clipboard.
        detail.step(0, R.id.img_copy_text).performClick()
        val clip = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("stub_account", clip.getItemAt(0).text.toString())
        detail.step(1, R.id.img_save).performClick()
        waitUntil { toast() == "图片已保存到相册" }
        // contentStep is changed directly on the loaded task data, so the next save uses the new
        // address.
        detail.mTaskData!!.taskStepList[1].contentStep = server.url() + "/files/missing.png" // an image that does not load
        // tap waits out the 300 ms gap after the first save's click, so this second click counts.
        tap(detail.step(1, R.id.img_save))
        waitUntil { toast() == "图片保存失败" }

        // a step left empty refuses the submit
        tap(detail.button())
        // Steps are checked in order, and the first empty one is named by its 1-based number:
        // index 2 shows as step 3.
        assertEquals("请先完成步骤3后再提交哦", toast())
        (detail.step(2, R.id.et_step_info) as EditText).setText(" 小明 ")
        // With step 3 filled, the refusal moves on to step 4, the screenshot.
        tap(detail.button())
        assertEquals("请先完成步骤4后再提交哦", toast())

        // the screenshot: album -> compress -> uploadImage
        detail.step(3, R.id.img_add_action).performClick()
        // The chooser comes from step 3's add action; child 1 of its layout is the album choice.
        val chooser = detail.supportFragmentManager.fragments.filterIsInstance<ChoosePictureDialog>().single()
        (chooser.requireView() as LinearLayout).getChildAt(1).performClick()
        val pick = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A real 90×160 PNG is written so the picked Uri decodes and can be compressed before
        // upload.
        val shot = File(app.cacheDir, "shot.png").also { ImageIO.write(BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(shot)))
        // The upload is done once step 3's submitContent holds a URL under the stub's /files/
        // path.
        waitUntil { detail.mTaskData!!.taskStepList[3].submitContent.orEmpty().startsWith(server.url() + "/files/") }
        waitUntil { detail.step(3, R.id.img_new).visibility == View.VISIBLE }

        tap(detail.button())
        // With all steps filled, the submit moves the order to review.
        waitUntil { detail.button().text == "审核中" }
        assertEquals("提交成功", toast())
    }

    @Test
    fun rejectedOrderIsEnteredAgainAfterTheConfirm() {
        loginMoney()
        // The order is entered, its text step submitted, and then rejected on the stub with a
        // reason, giving a rejected order to open.
        val rejected = enter("103")
        submit103(rejected)
        server.money.reviewOrder(rejected, false, "号码不符")
        val detail = openDetail(MoneyTaskDetailActivity.createOrderIntent(app, rejected, "103"))
        // A rejected order offers "重新报名" on the right button.
        waitUntil { detail.findViewById<TextView>(R.id.tv_button_right).text == "重新报名" }
        // The tap opens a confirm dialog, and its positive button performs the re-entry.
        tap(detail.findViewById(R.id.tv_button_right))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { detail.button().text == "提交验证" }
        // Re-entering creates a new order, so its id differs from the rejected one.
        assertNotEquals(rejected, detail.mTaskData!!.orderId)
    }

    @Test
    fun unknownTaskShowsTheErrorAndTheStepGuideCanBeTurnedOff() {
        // For a task id the stub does not hold, the status view switches to its error view.
        val missing = openDetail(MoneyTaskDetailActivity.createTaskIntent(app, "999"))
        waitUntil { missing.findViewById<StatusView>(R.id.status_view).currentViewType == StatusView.ViewType.ErrorView }

        // The step guide dialog is shown even though loading failed.
        val guide = missing.supportFragmentManager.fragments.filterIsInstance<MoneyTaskStepDialog>().single()
        guide.requireView().findViewById<View>(R.id.ll_check).performClick() // 不再提示
        val again = openDetail(MoneyTaskDetailActivity.createTaskIntent(app, "101"))
        waitUntil { again.button().text == "点击报名" }
        // The opt-out carries over to a new detail screen for another task.
        assertTrue(again.supportFragmentManager.fragments.none { it is MoneyTaskStepDialog })
    }

    @Test
    fun rulesAndDisclaimerOpenFromTheTopBarInTheWebScreen() {
        val detail = openDetail(MoneyTaskDetailActivity.createTaskIntent(app, "101"))
        // The top bar's right text opens a popup list of items.
        detail.findViewById<View>(R.id.money_qmui_topbar_item_right_text).performClick()
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        // Idling lets the popup's list lay out its children before item 0 is clicked.
        settle()
        list.performItemClick(list.getChildAt(0), 0, 0L) // 接单规则
        val page = shadowOf(detail).nextStartedActivity
        val web = Robolectric.buildActivity(MoneyWebActivity::class.java, page).setup().get()
        // The web screen's content root is a LinearLayout, and its child 1 is the WebView whose
        // last loaded URL is checked.
        val view = (web.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0) as LinearLayout
        assertEquals("https://m.app.example/policy/index.html?type=4", shadowOf(view.getChildAt(1) as android.webkit.WebView).lastLoadedUrl)
    }
}
