/*
 * Client for the top list web service that fetches clip lists, sends votes, and posts user and
 * clip records. Each public call builds name/value pairs and passes them to executeRequest, which
 * sends either a GET with an encoded query string or a POST form and returns the body text.
 * Replies from the store URL are read by handleDataStoreResult into an ApiResponse. Failures are
 * logged instead of thrown, so callers get an empty list, null or UNKNOWN. These calls block on
 * the network and must run off the main thread, except rateClip, which starts its own thread.
 */
package com.cydato.sleeptalk.backend

import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.utils.MyLog
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@Suppress("UseExpressionBody")
object TopListApi {
    private val LOG_TAG = TopListApi::class.java.simpleName

    private val kWebServiceURL = "https://toplist-backend.example/data/topList"
    private val kWebServiceVoteURL = "https://toplist-backend.example/data/ajaxVote"
    private val kWebServiceStoreURL = "https://toplist-backend.example/data/store"

    /**
     * label is a string resource id for display. The lowercased enum name is what is sent as the
     * time parameter, so WEEK becomes "week".
     */
    enum class TimeFilter(val label: Int) { ALL(R.string.all), TODAY(R.string.today),
        WEEK(R.string.week), MONTH(R.string.month), YEAR(R.string.year) }
    enum class Order { DATE, THUMBS }
    private enum class HttpMethod { GET, POST }

    enum class ApiResponse(private val mCode: Int){
        CLIP_ALREADY_EXISTS(1),
        AUTHENTICATED(2),
        CLIP_ADDED_SUCCESSFULLY(3),
        AUTHENTICATION_FAILED(4),
        NEW_USER_ADDED(5),
        UNKNOWN(-1);

        companion object {
            /**
             * Takes an Int, unlike the generated valueOf(String), and returns null for any code
             * without an entry, such as 7; -1 maps to UNKNOWN.
             */
            fun valueOf(code: Int) = values().find { it.mCode == code }
        }
    }

    fun getTopList(country: String?, timeFilter: TimeFilter, order: Order, offset: Int) : List<TopListEntry> {
        try {
            val params = ArrayList<Pair<String, String>>()
            // The country filter is added only for a non-empty code. With "DE", WEEK, THUMBS and
            // offset 20, the query becomes
            // ?filter=countryCode%3D%3D%22DE%22&time=week&order=thumbs&offset=20.
            if (country != null && 0 < country.length) { params.add(Pair("filter", "countryCode==\"$country\"")) }
            params.add(Pair("time", timeFilter.name.lowercase()))
            params.add(Pair("order", order.name.lowercase()))
            params.add(Pair("offset", "" + offset))
            val response = executeRequest(kWebServiceURL, params, HttpMethod.GET)
            if (response != null) {
                // If the parser returns null, the lambda after ?: is invoked at once; it logs the
                // problem and yields an empty list.
                return TopListEntryFactory().parse(response) ?: {
                    MyLog.e(LOG_TAG, "Empty json response")
                    emptyList<TopListEntry>()
                }()
            }
        } catch (e: Exception) { MyLog.e(LOG_TAG, e.toString()) }
        // Reached on a null body or after any exception, including an IOException thrown from the
        // GET path of executeRequest.
        return emptyList()
    }

    // Sends the vote on a background thread; errors are only logged.
    fun rateClip(key: String, rating: Int) {
        Thread {
            try {
                val params = ArrayList<Pair<String, String>>()
                params.add(Pair("id", key))
                params.add(Pair("vote", "" + rating))
                executeRequest(kWebServiceVoteURL, params, HttpMethod.GET)
            } catch (e: Exception) { MyLog.e(LOG_TAG, e.toString()) }
        }.start()
    }

    fun authenticateUser(username: String, password: String, email: String, country: String) : ApiResponse? {
        try {
            val userObject = JSONObject()
            userObject.put("username", username)
            userObject.put("password", password)
            userObject.put("email", email)
            userObject.put("countryCode", country)
            val params = ArrayList<Pair<String, String>>()
            params.add(Pair("json", userObject.toString()))
            val response = executeRequest(kWebServiceStoreURL, params, HttpMethod.POST)
            // handleDataStoreResult throws for an unmapped code, and the catch below turns that
            // into a null result.
            if (response != null) { return handleDataStoreResult(response) }
        } catch (e: Exception) { MyLog.e(LOG_TAG, e.toString()) }
        return null
    }

    fun addClip(username: String, password: String, email: String, country: String,
                clipName: String, clipUrl: String, clipLength: Int, clipDate: Date) : ApiResponse {
        try {
            val userObject = JSONObject()
            userObject.put("username", username)
            userObject.put("password", password)
            userObject.put("email", email)
            userObject.put("countryCode", country)
            val clipObject = JSONObject()
            clipObject.put("name", clipName)
            clipObject.put("path", clipUrl)
            clipObject.put("length", clipLength)
            // The date is written in the device's default time zone with a numeric offset such as
            // +0100, and Locale.UK fixes the digits and separators used.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.UK)
            clipObject.put("date", dateFormat.format(clipDate))
            userObject.put("clip", clipObject)
            val params = ArrayList<Pair<String, String>>()
            params.add(Pair("json", userObject.toString()))
            val response = executeRequest(kWebServiceStoreURL, params, HttpMethod.POST)
            if (response != null) {
                return handleDataStoreResult(response)
            }
        } catch (e: Exception) { MyLog.e(LOG_TAG, e.toString()) }
        // Unlike authenticateUser, a failure here yields UNKNOWN rather than null.
        return ApiResponse.UNKNOWN
    }

    @Throws(IOException::class)
    private fun executeRequest(serviceURL: String, params: List<Pair<String, String>>,
                               method: HttpMethod) : String? {
        // A new client is built for each request, with 10 seconds to connect and write and 30
        // seconds to read.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build()

        if (method == HttpMethod.GET) {
            var paramString = ""
            if (!params.isEmpty()) {
                // Only values are URL-encoded; keys are joined into the query as they are.
                paramString = "?" + params.asSequence().map {
                    it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.joinToString("&")
            }
            val request = Request.Builder().url(serviceURL + paramString).build()
            MyLog.i(LOG_TAG, "########### HTTP GET request: $serviceURL$paramString")
            val response = client.newCall(request).execute()
            // An IOException on this GET path propagates to the caller's catch, whereas the POST
            // path below logs it and returns null.
            return response.body?.string()
        } else {
            val formBuilder = FormBody.Builder()
            for (p in params) formBuilder.add(p.first, p.second)
            MyLog.i(LOG_TAG, "########### HTTP POST request: $serviceURL")
            val request = Request.Builder().url(serviceURL)
                .post(formBuilder.build()).build()
            try {
                val response = client.newCall(request).execute()
                val body = response.body?.string()
                MyLog.i(LOG_TAG, "########### HTTP response: " + body)
                return body
            } catch (e: IOException) { MyLog.e(LOG_TAG, e.message) }
        }
        return null
    }

    // Maps the response code to an ApiResponse; throws if the code is unknown
    private fun handleDataStoreResult(webApiResponse: String) : ApiResponse {
        MyLog.d(LOG_TAG, "handleDataStoreResult()")
        // If the body is not valid JSON or lacks a field, code stays -1 and the result is UNKNOWN
        // rather than an exception; success only appears in the error message.
        var code = -1
        var success = false
        try {
            val jsonObject = JSONObject(webApiResponse)
            code = jsonObject.getInt("code")
            success = jsonObject.getBoolean("success")
        } catch (e: JSONException) { e.printStackTrace() }
        return ApiResponse.valueOf(code) ?: throw RuntimeException("Error in api $code $success")
    }
}
