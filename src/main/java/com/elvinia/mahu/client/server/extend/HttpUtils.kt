package com.elvinia.mahu.client.server.extend

import android.util.Log
import com.elvinia.mahu.client.library.Md5Utils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Plain form POSTs whose reply body reaches a callback (null on any failure).
 */
class HttpUtils {
    companion object {
        private const val TAG = "HttpUtils"
        private val client = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        /**
         * The request signature: MD5 of the time and the form's fields sorted by name, as
         * "time&name=value&name=value" (decoded values, UTF-8).
         */
        fun getSign(time: Long, body: FormBody): String {
            val fields = (0 until body.size()).map { body.name(it) + "=" + body.value(it) }.sorted()
            return Md5Utils.md5((listOf(time.toString()) + fields).joinToString("&"), "UTF-8")
        }

        interface Callback<T> {
            fun onCallback(o: T)
        }

        /**
         * Posts the form on OkHttp's worker thread; the callback runs there with the body, or null.
         */
        fun post(url: String, body: FormBody, callback: Callback<Any?>) {
            val request = Request.Builder().url(url).post(body).build()
            client.newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "post $url", e)
                    callback.onCallback(null)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        callback.onCallback(if (it.isSuccessful) it.body()?.string() else null)
                    }
                }
            })
        }
    }
}
