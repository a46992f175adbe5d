/*
 * Signs each outgoing request by adding an x-firebird-authorization header built from the URL
 * path, the form parameters and the x-firebird-time header, always with the method string "POST".
 */
package com.mirora.dmh.net

import com.mirora.dmh.bean.RequestBodyBean
import com.mirora.dmh.utils.AuthenticationUtil
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Response

class MoneyRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()


        // The path is the full URL with every occurrence of getURL()'s string removed.
        val path = request.url().toString().replace(getURL(), "")
        var params: HashMap<String, Array<String>>? = null
        //1.获取请求体的内容
        //2.通过gson转换成我们自己定义的java bean类
        //3.取出所有的名字和值，做格式化
        if (request.body()?.contentType()?.type() == "multipart") {
            // Only parts whose content type equals application/x-www-form-urlencoded are read, so
            // the file part is skipped; if several parts match, the last one's params are used.
            val multipartBody=request.body() as MultipartBody
            multipartBody.parts().forEach {
                if(it.body().contentType()==MediaType.parse("application/x-www-form-urlencoded")){
                    var s = Gson().toJson(it.body())
                    params = getParams(s)
                }
            }
        } else {
            // Gson serializes the body object's own fields, and getParams reads them back as
            // RequestBodyBean.
            var s = Gson().toJson(request.body())
            params = getParams(s)
        }
        //4.获取当前时间戳
        var time = request.headers().get("x-firebird-time")
        //5.获取签名
        var authorization =
            AuthenticationUtil.instance.buildAuthentication("POST", path, params!!, time!!)


        // The original headers are kept and the authorization is added, so the time header that
        // was signed is still sent.
        return chain.proceed(request.newBuilder()
            .headers(request.headers())
            .addHeader("x-firebird-authorization", authorization)
            .build())

    }

    /**
     * Walks the parallel name and value lists and groups values by name; for example, a=1, b=x,
     * a=2 gives {a:[1,2], b:[x]}. A first occurrence with an empty value leaves that name out of
     * the map.
     */
    private fun getParams(toJson: String): HashMap<String, Array<String>> {
        val requestBodyBean = Gson().fromJson(toJson, RequestBodyBean::class.java)
        val nameList = arrayListOf<String>()
        val params = hashMapOf<String, Array<String>>()
        for (i in 0 until requestBodyBean.encodedNames.size) {
            if (nameList.contains(requestBodyBean.encodedNames[i])) {
                params[requestBodyBean.encodedNames[i]]!!.toMutableList().apply {
                    add(requestBodyBean.encodedValues[i])
                    params[requestBodyBean.encodedNames[i]] = this.toTypedArray()
                }
            } else {
                nameList.add(requestBodyBean.encodedNames[i])
                if (requestBodyBean.encodedValues[i].isNotEmpty()) {
                    params[requestBodyBean.encodedNames[i]] = arrayOf(requestBodyBean.encodedValues[i])
                }
            }
        }

        return params

    }
}
