/*
 * Sends form POSTs through one OkHttp client with a 5 s connect timeout and a 10 s read timeout.
 * post hands back the raw body. call adds the platform, time, sign and token headers, where sign
 * is getSign over that same time and body, and parses the reply with Gson. The pvia methods only
 * build the form (cameraIndexCode and channel plus their own fields) and choose the path and reply
 * class. Every callback runs on OkHttp's worker thread, so UI work must be moved to the main
 * thread.
 */
package com.elvinia.mahu.client.server.extend

import android.util.Log
import com.ab.pvia.AppContextHolder
import com.elvinia.mahu.client.server.json.JsonClientLiveParam
import com.elvinia.mahu.client.server.json.JsonClientPlaybackParm
import com.elvinia.mahu.client.server.json.JsonMessage
import com.elvinia.mahu.client.server.json.JsonPviaCameraInfo
import common.ApiPaths
import json.GsonProvider
import com.google.gson.JsonParseException
import com.elvinia.mahu.client.library.Md5Utils
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Plain form POSTs whose reply body reaches a callback (null on any failure), and the camera
 * (pvia) calls of the server.
 */
class HttpUtils {
    companion object {
        private const val TAG = "HttpUtils"
        /**
         * All requests share this client, so they share its connection pool and dispatcher
         * threads.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        /**
         * The request signature: MD5 of the time and the form's fields sorted by name, as
         * "time&name=value&name=value" (decoded values, UTF-8).
         */
        fun getSign(time: Long, body: FormBody): String {
            // The whole "name=value" strings are sorted, and the time is put in front afterwards.
            // Example: time 5 with the form b=2, a=1 gives "5&a=1&b=2". Repeated names are all
            // kept.
            val fields = (0 until body.size()).map { body.name(it) + "=" + body.value(it) }.sorted()
            return Md5Utils.md5((listOf(time.toString()) + fields).joinToString("&"), "UTF-8")
        }

        interface Callback<T> {
            fun onCallback(result: T)
        }

        /**
         * Posts the form on OkHttp's worker thread; the callback runs there with the body, or null.
         */
        fun post(url: String, body: FormBody, callback: Callback<Any?>) {
            val request = Request.Builder().url(url).post(body).build()
            client.newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "post $url", e)
                    // A network failure or timeout gives null, the same as a non-2xx reply, so
                    // callers can't tell these cases apart.
                    callback.onCallback(null)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response once the body has been read, even if the callback
                    // throws.
                    response.use {
                        callback.onCallback(if (it.isSuccessful) it.body()?.string() else null)
                    }
                }
            })
        }

        /**
         * A signed form POST to the server (time, sign and the login token as headers, like
         * UtilsHttp); the callback gets the reply as type, or null.
         */
        private fun <T> call(url: String, form: Map<String, String>, type: Class<T>, callback: Callback<T?>) {
            val builder = FormBody.Builder()
            form.forEach { (name, value) -> builder.add(name, value) }
            val body = builder.build()
            // The time is read once so the time header and the signed string carry the same value.
            val time = System.currentTimeMillis()
            val request = Request.Builder().url(url).post(body)
                .addHeader("platform", "ANDROID")
                .addHeader("time", time.toString())
                .addHeader("sign", getSign(time, body))
                .addHeader("token", AppContextHolder.getToken())
                .build()
            client.newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "post $url", e)
                    callback.onCallback(null)
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read and the response closed before parsing, so the connection
                    // is released whatever Gson does.
                    val reply = response.use { if (it.isSuccessful) it.body()?.string() else null }
                    // A Gson parse error is logged and gives null, just like an empty or failed
                    // reply.
                    val parsed = try {
                        reply?.let { GsonProvider.get().fromJson(it, type) }
                    } catch (e: JsonParseException) {
                        Log.e(TAG, "post $url", e)
                        null
                    }
                    callback.onCallback(parsed)
                }
            })
        }

        /**
         * The base form of every pvia call. Adding a map creates a new one: camera("c1", 2) +
         * ("streamType" to "1") gives {cameraIndexCode=c1, channel=2, streamType=1}.
         */
        private fun camera(code: String, channel: Int) = mapOf("cameraIndexCode" to code, "channel" to channel.toString())

        fun pviaGetCameraInfo(code: String, channel: Int, callback: Callback<JsonPviaCameraInfo?>) {
            call(ApiPaths.pviaCameraInfo, camera(code, channel), JsonPviaCameraInfo::class.java, callback)
        }

        /** quality 0 main stream, 1 sub stream. */
        fun pviaGetClientLiveParam(code: String, channel: Int, quality: Int, callback: Callback<JsonClientLiveParam?>) {
            call(ApiPaths.pviaLiveUrl, camera(code, channel) + ("streamType" to quality.toString()),
                JsonClientLiveParam::class.java, callback)
        }

        fun pviaGetClientTalkUrl(code: String, channel: Int, quality: Int, callback: Callback<JsonClientLiveParam?>) {
            // The form is the same as the live call; only the path differs.
            call(ApiPaths.pviaTalkUrl, camera(code, channel) + ("streamType" to quality.toString()),
                JsonClientLiveParam::class.java, callback)
        }

        /** action 0 starts moving, 1 stops; command 1 left, 2 right, 3 up, 4 down. */
        fun pviaPtz(code: String, channel: Int, action: Int, command: Int, callback: Callback<JsonMessage?>) {
            // Example: action 0 with command 3 posts action=0 and command=3, which starts moving
            // up until a call with action 1 follows.
            call(ApiPaths.pviaPtz, camera(code, channel) + mapOf("action" to action.toString(), "command" to command.toString()),
                JsonMessage::class.java, callback)
        }

        /** The callback gets a JsonClientPlaybackParm, or null. */
        fun pviaGetClientPlayBackParam(code: String, channel: Int, startMs: Long, endMs: Long, recordType: Int,
                                       callback: Callback<Any?>) {
            // The caller's callback takes Any?, while call needs a Callback of the parsed class,
            // so this adapter forwards the typed result unchanged.
            call(ApiPaths.pviaPlaybackUrl, camera(code, channel) + mapOf("beginTime" to startMs.toString(),
                "endTime" to endMs.toString(), "recordType" to recordType.toString()),
                JsonClientPlaybackParm::class.java, object : Callback<JsonClientPlaybackParm?> {
                    override fun onCallback(o: JsonClientPlaybackParm?) = callback.onCallback(o)
                })
        }
    }
}
