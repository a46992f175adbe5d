package testsupport

import android.os.Looper
import androidx.core.content.FileProvider
import com.zensara.baselib.util.UrlHelper
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Base of the app's tests: a fresh backend replacement on loopback for each test, with the app
 * pointed at it, and a wait that runs the main looper while the app's requests are answered.
 */
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startBackend() {
        server = StubServer(0).start().useForApp()
        UrlHelper.getInstance().baseUrl = server.guideUrl()
        UrlHelper.getInstance().h5BaseUrl = server.h5Url()
        // FileProvider keeps its roots in a static cache, which would still hold an earlier test's folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    @After
    fun stopBackend() {
        server.stop()
    }

    /** Runs the main looper until [done] holds, failing after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms], also through delayed posts that fall due meanwhile. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
