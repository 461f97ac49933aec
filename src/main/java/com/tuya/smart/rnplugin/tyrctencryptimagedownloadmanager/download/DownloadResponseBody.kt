/*
 * Wraps an OkHttp response body so that every read from its source reports the running byte count,
 * the total length and a done flag to a ProgressListener. source() builds a new counting
 * ForwardingSource on each call, so each returned source counts from zero. contentLength() fetches
 * the delegate's length lazily.
 */
package com.tuya.smart.rnplugin.tyrctencryptimagedownloadmanager.download

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class DownloadResponseBody(
        private val responseBody: ResponseBody,
        private val listener: ProgressListener
) : ResponseBody() {

    private var mContentLength: Long = 0

    private fun outputSource(source: BufferedSource): Source {

        return object : ForwardingSource(source) {

            var currentBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // End of stream returns -1, which is counted as zero so the running total stays
                // correct.
                currentBytesRead += if (bytesRead == -1L) 0 else bytesRead
                // done is true only when the total equals the length, so an unknown length of -1
                // never reports done.
                listener.onResponseProgress(currentBytesRead, contentLength(), currentBytesRead == contentLength())
                return bytesRead
            }
        }
    }

    override fun contentLength(): Long {
        // Zero means "not fetched yet", so a body whose real length is zero asks the delegate
        // again on every call.
        if (mContentLength == 0L) {
            mContentLength = responseBody.contentLength()
        }
        return mContentLength
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource {
        val source = responseBody.source()
        return Okio.buffer(outputSource(source))
    }

}
