package com.cydato.sleeptalk.toplist

import com.cydato.sleeptalk.BuildConfig
import com.cydato.sleeptalk.stubs.ClipsServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import java.io.File
import java.util.UUID

/**
 * The clips server stand-in for the top-list tests, and the client side a test needs around it:
 * another user's clips and votes put on the server, and what the server holds read back.
 * One server serves the JVM: the app reads its address once, through BuildConfig.BASE_URL.
 */
object TopServer {
    /**
     * Set once per JVM. Later reads reuse the same address.
     */
    val base: String by lazy {
        if (System.getProperty(PROPERTY) == null) System.setProperty(PROPERTY, ClipsServer.start(0, null).baseUrl())
        // Fails at once when the app's compiled address is not this server's.
        assertEquals("the app must talk to the stand-in", System.getProperty(PROPERTY), BuildConfig.BASE_URL)
        BuildConfig.BASE_URL
    }
    private const val PROPERTY = "sleeptalk.baseUrl"
    private val http = OkHttpClient()
    private val json = "application/json".toMediaType()

    /**
     * Eight hex characters of a random UUID keep names from clashing on the shared server.
     */
    fun unique(prefix: String) = prefix + UUID.randomUUID().toString().take(8)

    private fun call(path: String, body: RequestBody? = null, token: String? = null): Pair<Int, String> {
        val request = Request.Builder().url(base + path).apply {
            if (body != null) post(body)
            if (token != null) header("Authorization", "Bearer $token")
        }.build()
        // Returns the status and body even when the request fails, so callers decide what to
        // assert. The use block closes the response.
        http.newCall(request).execute().use { return it.code to it.body!!.string() }
    }

    fun register(user: String, password: String, country: String) {
        val body = JSONObject(mapOf("username" to user, "password" to password, "email" to "", "country_code" to country))
        assertEquals(200, call("users/register", body.toString().toRequestBody(json)).first)
    }

    /** The token of a login, or null when the server refuses it. */
    fun login(user: String, password: String): String? {
        val (code, text) = call("token", JSONObject(mapOf("username" to user, "password" to password)).toString().toRequestBody(json))
        // Any status other than 200 gives null. user() then fails on the !!.
        return if (code == 200) JSONObject(text).getString("access_token") else null
    }

    /** A new user of the given country with a token. */
    fun user(country: String): String {
        val name = unique("u")
        register(name, "pw", country)
        return login(name, "pw")!!
    }

    fun upload(token: String, name: String, date: String, length: Int = 3): String {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("name", name).addFormDataPart("date", date).addFormDataPart("length", "$length")
            .addFormDataPart("file", "$name.wav", wav(1000).toRequestBody("audio/wav".toMediaType())).build()
        val (code, text) = call("clips/upload", body, token)
        assertEquals(text, 200, code)
        return JSONObject(text).getString("key")
    }

    /**
     * An empty body still makes this a POST, because call() posts only when a body is given. The
     * status is returned, not asserted.
     */
    fun vote(token: String, key: String) = call("clips/vote/$key", ByteArray(0).toRequestBody(), token).first

    fun list(query: String): List<JSONObject> {
        // Read without a token. The query is appended as given.
        val array = JSONArray(call("clips/list?$query").second)
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    fun bytes(url: String): ByteArray = http.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /** A 16 kHz 16-bit mono WAV of the given number of samples, a rising saw tone. */
    fun wav(samples: Int): ByteArray {
        // Two bytes per sample, low byte first. With 1000 samples that is 2000 data bytes.
        val data = ByteArray(samples * 2) { i -> if (i % 2 == 0) (i / 2 * 37).toByte() else ((i / 2 % 200) - 100).toByte() }
        // The standard 44-byte header. Byte rate is 16000 × 2 = 32000, block align is 2, and the
        // RIFF size is 36 + 2000 = 2036 for 1000 samples.
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data.size).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data.size).array()
        return header + data
    }

    /**
     * 16000 samples is one second at 16 kHz.
     */
    fun writeWav(dir: File, name: String): File = File(dir, name).apply { parentFile!!.mkdirs(); writeBytes(wav(16000)) }

}
