package com.cydato.sleeptalk

import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** Fills the clips-server stand-in (stubs/server) over HTTP, as other users' uploads would. */
object ClipsSeed {
    /** Puts one clip on the clips-server stand-in at [baseUrl] as the app's upload would. */
    fun seedClip(baseUrl: String, name: String) {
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
