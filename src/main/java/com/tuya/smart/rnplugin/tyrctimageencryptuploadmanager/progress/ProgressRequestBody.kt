/*
 * Wraps an OkHttp request body so that each chunk written during upload reports progress to a
 * ProgressRequestListener. writeTo wraps the outgoing sink in a counting ForwardingSink, buffers
 * it, and lets the wrapped body write through it. Each write adds its byte count, then passes the
 * running total, the cached length and whether the two are equal. Content type and length come
 * from the wrapped body.
 */
package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.progress

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

/**
 * @description RequestBody 拦截 监听上传的进度
 *
 */
class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val progressListener: ProgressRequestListener): RequestBody() {

    /**
     * Cached length. 0 means not fetched yet, so a body whose real length is 0 is asked again on
     * every call.
     */
    private var mContentLength = 0L

    /**
     * 写入，回调进度接口
     */
    private fun outputStreamSink(sink: Sink): Sink{
        return object : ForwardingSink(sink){
            //当前写入字节数
            var bytesWritten = 0L
            override fun write(source: Buffer, byteCount: Long) {
                // Bytes are forwarded before they are counted, so progress reflects data already
                // handed to the underlying sink.
                super.write(source, byteCount)
                val contentLength = contentLength()
                //增加当前写入的字节数
                bytesWritten += byteCount
                //回调上传接口
                progressListener.onRequestProgress(bytesWritten, contentLength(), bytesWritten == contentLength)
            }
        }
    }

    override fun contentLength(): Long {
        if(mContentLength == 0L) {
            mContentLength = requestBody.contentLength()
        }

        return mContentLength
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        val bufferedSink: BufferedSink = outputStreamSink(sink).buffer()
        requestBody.writeTo(bufferedSink)
        // Flushing pushes the last buffered bytes through the counting sink, so the final progress
        // call, with done true, is made.
        bufferedSink.flush()
    }
}
