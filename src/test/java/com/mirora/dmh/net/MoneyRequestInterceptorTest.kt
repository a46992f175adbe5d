/*
 * Checks request signing. The signed text is built from the method, the path with its query, the
 * token and the uid, time and terminal headers, then sorted form pairs. That text is HMAC-SHA1'd
 * with the user's secret, Base64'd and URL-encoded into a "Basic token:signature" header. The
 * interceptor's header is compared with the signer's output for the same fields. A separate test
 * covers how form bodies expand bracketed lists.
 */
package com.mirora.dmh.net

import com.mirora.dmh.MoneyTestSupport
import com.mirora.dmh.utils.AuthenticationUtil
import java.io.File
import java.net.URLEncoder
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyRequestInterceptorTest : MoneyTestSupport() {

    /**
     * Runs before each test; the signature depends on this uid, token and secret.
     */
    @Before
    fun signedIn() {
        users.setUserId("100001")
        users.setUserToken("tok")
        users.setSecret("sec")
    }

    /**
     * An independent reference HMAC: keyed with the same secret set above, Base64-encoded, then
     * URL-encoded.
     */
    private fun hmac(text: String) = URLEncoder.encode(Base64.getEncoder().encodeToString(
        Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec("sec".toByteArray(), "HmacSHA1")) }.doFinal(text.toByteArray())), "UTF-8")

    /**
     * Calls the signer directly, converting each value list to the array form it takes.
     */
    private fun sign(path: String, params: Map<String, List<String>>, time: String) = AuthenticationUtil.instance
        .buildAuthentication("POST", path, HashMap(params.mapValues { it.value.toTypedArray() }), time)

    /** The authorization header the interceptor adds to a request with this body. */
    private fun headerFor(body: RequestBody): String {
        // A second interceptor, run after the signing one, captures the signed request and answers
        // with an empty 200 without any network.
        var sent: Request? = null
        OkHttpClient.Builder().addInterceptor(MoneyRequestInterceptor()).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, "")).build()
        }.build().newCall(Request.Builder().url(getURL() + "/p/x?y=1").header(HEADER_TIME, "1234").post(body).build()).execute()
        // !! fails the test if the interceptor added no authorization header.
        return sent!!.header(HEADER_AUTHENTICATION)!!
    }

    @Test
    fun signedTextIsSortedPairsUnderTheHeadersLinesAndTheSignatureIsHmacSha1Base64UrlEncoded() {
        // Each header line ends in a newline, in the order method, path with query, token, uid,
        // time, terminal.
        val head = "POST\n/p/x?y=1\ntok\nx-firebird-uid:100001\nx-firebird-time:1700000000000\nx-firebird-terminal:android\n"
        // Pairs are sorted by name and then value: b=2 and a=[3,1] become a=1&a=3&b=2, followed by
        // a newline. With no parameters only the header lines are signed.
        assertEquals("Basic tok:" + hmac(head + "a=1&a=3&b=2\n"),
            sign("/p/x?y=1", mapOf("b" to listOf("2"), "a" to listOf("3", "1")), "1700000000000"))
        assertEquals("Basic tok:" + hmac(head), sign("/p/x?y=1", emptyMap(), "1700000000000"))
    }

    @Test
    fun interceptorSignsThePathAndTheEncodedFormFieldsOnlyEmptyFirstValuesLeftOut() {
        // createFormBody splits "[1,2]" into two ids, URL-encodes the Chinese name and drops the
        // empty field, so the expected parameters omit it.
        val form = hashMapOf("ids" to "[1,2]", "name" to "张三", "empty" to "", "c" to "3").createFormBody()
        // The time is 1234 to match the time header set in headerFor.
        val expected = sign("/p/x?y=1", mapOf("ids" to listOf("1", "2"), "name" to listOf(URLEncoder.encode("张三", "UTF-8")), "c" to listOf("3")), "1234")
        assertEquals(expected, headerFor(form))
        val file = File(app.cacheDir, "a.jpg").apply { writeText("image") }
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, file.createFileBody()).addPart(form).build()
        assertEquals(expected, headerFor(upload)) // the file part is not signed
    }

    @Test
    fun bracketValuesBecomeRepeatedFieldsSkippingEmptyParts() {
        // "[7,,8]" gives two ids with the empty part skipped, and "[]" gives no field. The pairs
        // are sorted because HashMap order is unspecified.
        val body = hashMapOf("ids" to "[7,,8]", "none" to "[]", "name" to "x").createFormBody() as FormBody
        assertEquals(listOf("ids=7", "ids=8", "name=x"), (0 until body.size()).map { body.name(it) + "=" + body.value(it) }.sorted())
    }
}
