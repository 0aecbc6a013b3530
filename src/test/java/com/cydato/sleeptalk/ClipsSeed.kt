package com.cydato.sleeptalk

import com.cydato.sleeptalk.stubs.ClipsServer
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** Fills the clips-server stand-in (stubs/server) over HTTP, as other users' uploads would. */
object ClipsSeed {
    /**
     * The base URL of the one stand-in server of this JVM, started on first use and handed to the
     * app through "sleeptalk.baseUrl". BuildConfig reads that property once per sandbox, and
     * sandboxes (with their loaded classes) are shared by test classes, so one server serves all.
     */
    fun baseUrl(): String = synchronized(System.getProperties()) {
        System.getProperty("sleeptalk.baseUrl")?.takeIf { it.startsWith("http://127.0.0.1") }
            ?: ClipsServer.start(0, null).baseUrl().also { System.setProperty("sleeptalk.baseUrl", it) }
    }

    /** How many clips the server's first top-list page holds for the app's default query. */
    fun topListSize(): Int = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI(baseUrl() + "clips/list?order=thumbs&time=all&offset=0")).build(),
        HttpResponse.BodyHandlers.ofString()
    ).body().split("\"key\":").size - 1

    /** Puts one clip on the server as the app's upload would. */
    fun seedClip(name: String) {
        val baseUrl = baseUrl()
        val http = HttpClient.newHttpClient()
        fun post(path: String, type: String, body: ByteArray, token: String? = null): String {
            val req = HttpRequest.newBuilder(URI(baseUrl + path)).header("Content-Type", type)
            if (token != null) req.header("Authorization", "Bearer $token")
            val res = http.send(req.POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofString())
            check(res.statusCode() == 200 || res.statusCode() == 409) { res.body() }
            return res.body()
        }
        val user = """{"username":"seed","password":"pw","country_code":"DE","email":"seed@example.com"}"""
        post("users/register", "application/json", user.toByteArray())
        val token = Regex("\"access_token\":\"(\\w+)\"").find(post("token", "application/json", user.toByteArray()))!!.groupValues[1]
        val b = "----seed"
        fun part(n: String, v: String) = "--$b\r\nContent-Disposition: form-data; name=\"$n\"\r\n\r\n$v\r\n"
        val body = part("name", name) + part("date", "2026-01-01T03:00:00Z") + part("length", "4") +
            "--$b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"clip.wav\"\r\n" +
            "Content-Type: audio/wav\r\n\r\nRIFF\r\n--$b--\r\n"
        post("clips/upload", "multipart/form-data; boundary=$b", body.toByteArray(), token)
    }
}
