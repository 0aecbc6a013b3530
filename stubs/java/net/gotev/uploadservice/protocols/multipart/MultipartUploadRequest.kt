// Stand-in for the Android Upload Service library 4.x (net.gotev:uploadservice), written for this
// project because no registry serves 4.x; it holds only the members the app calls.
package net.gotev.uploadservice.protocols.multipart

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.UUID
import net.gotev.uploadservice.UploadServiceConfig
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * A multipart/form-data upload (parameters, then files) sent with OkHttp on its own background
 * thread. A transfer that fails (I/O error or a 5xx answer) is tried again up to maxRetries times,
 * waiting 1 s, 2 s, 4 s... between tries. The outcome is only logged.
 */
class MultipartUploadRequest(context: Context, private val serverUrl: String) {
    private class FilePart(val path: String, val parameterName: String, val fileName: String, val contentType: String)

    private val files = mutableListOf<FilePart>()
    private val parameters = mutableListOf<Pair<String, String>>()
    private val headers = mutableListOf<Pair<String, String>>()
    private var method = "POST"
    private var maxRetries = 3

    fun addFileToUpload(filePath: String, parameterName: String, fileName: String, contentType: String) =
        apply { files += FilePart(filePath, parameterName, fileName, contentType) }

    fun setMethod(method: String) = apply { this.method = method.uppercase() }

    fun addParameter(name: String, value: String) = apply { parameters += name to value }

    fun setMaxRetries(maxRetries: Int) = apply { this.maxRetries = maxOf(0, maxRetries) }

    fun addHeader(name: String, value: String) = apply { headers += name to value }

    /**
     * Builds the request now (a bad URL, method or empty form throws here) and sends it on a
     * background thread; returns the id the upload is logged under.
     */
    fun startUpload(): String {
        val id = UUID.randomUUID().toString()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).apply {
            parameters.forEach { (name, value) -> addFormDataPart(name, value) }
            files.forEach {
                addFormDataPart(it.parameterName, it.fileName, File(it.path).asRequestBody(it.contentType.toMediaTypeOrNull()))
            }
        }.build()
        val request = Request.Builder().url(serverUrl.toHttpUrl()).method(method, body).apply {
            headers.forEach { (name, value) -> addHeader(name, value) }
        }.build()
        val tries = maxRetries + 1
        Thread({ send(id, request, tries) }, "upload-$id").apply { isDaemon = true }.start()
        return id
    }

    private fun send(id: String, request: Request, tries: Int) {
        for (attempt in 1..tries) {
            var retry = true
            try {
                UploadServiceConfig.httpClient.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        if (UploadServiceConfig.isDebug) Log.d(TAG, "upload $id done: ${response.code}")
                        return
                    }
                    Log.e(TAG, "upload $id try $attempt/$tries: HTTP ${response.code}")
                    retry = response.code >= 500
                }
            } catch (e: IOException) {
                Log.e(TAG, "upload $id try $attempt/$tries: $e")
            }
            if (!retry || attempt == tries) break
            try {
                Thread.sleep(1000L shl minOf(attempt - 1, 6))
            } catch (e: InterruptedException) {
                break
            }
        }
        Log.e(TAG, "upload $id failed")
    }

    private companion object {
        const val TAG = "MultipartUploadRequest"
    }
}
