/*
 * Signs in, registers and deletes a user through the remote auth data source, and keeps the
 * credentials and the latest token in shared preferences. login and createUser fill any null
 * argument from earlier stored values and fail locally while the username or password is still
 * missing. Otherwise they run the remote call through safeApiCall on the injected dispatcher and
 * map it with handleApiResponse. Only a successful response writes back to preferences, so a later
 * call with null arguments reuses what was saved. getCurrentToken reads the stored token without
 * any network call.
 */
package com.cydato.sleeptalk.data.repositories.implementations

import android.content.SharedPreferences
import com.cydato.sleeptalk.data.models.AccessToken
import com.cydato.sleeptalk.data.remote.datasource.abstractions.AuthDataSource
import com.cydato.sleeptalk.data.repositories.RepositoryResult
import com.cydato.sleeptalk.data.repositories.abstractions.AuthRepo
import com.cydato.sleeptalk.data.repositories.handleApiResponse
import com.cydato.sleeptalk.data.safeApiCall
import com.cydato.sleeptalk.utils.convertExpireTimeToMillis
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AuthRepoImpl @Inject constructor(
    private val remoteDataSource: AuthDataSource,
    private val sharedPreferences: SharedPreferences,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AuthRepo {

    override suspend fun login(username: String?, password: String?): RepositoryResult<AccessToken> {
        val innerUsername: String?
        val innerPassword: String?

        // Fall back to the stored credentials before the api call
        run {
            innerUsername = username ?: sharedPreferences.getString("user", null)
            innerPassword = password ?: sharedPreferences.getString("password", null)
        }

        when {
            // Local validation failures use code 0, unlike the -1 used below for an empty network
            // body. The case for both missing must come first, or the single-field branches would
            // hide it.
            innerUsername == null && innerPassword == null -> {
                return RepositoryResult.Fail(0, "Missing username and Missing password")
            }
            innerUsername == null -> return RepositoryResult.Fail(0, "Missing username")
            innerPassword == null -> return RepositoryResult.Fail(0, "Missing password")
        }

        val apiResult = safeApiCall(dispatcher) {
            remoteDataSource.login(
                innerUsername,
                innerPassword
            )
        }

        val data = handleApiResponse(apiResult)
        // A Fail result is returned unchanged. A Success whose value is null falls through to the
        // elvis and becomes Fail(-1).
        val response: AccessToken = when (data) {
            is RepositoryResult.Fail -> return data
            is RepositoryResult.Success -> data.value
        } ?: return RepositoryResult.Fail(-1, "Network data is null")

        // apply updates the in-memory preferences at once and writes to disk in the background.
        // The expiry is stored as the result of convertExpireTimeToMillis, not as the raw
        // expiresIn.
        sharedPreferences.edit()
            .putString("user", innerUsername)
            .putString("password", innerPassword)
            .putString("token", response.accessToken)
            .putString("token-type", response.tokenType)
            .putLong("token-expires-in", convertExpireTimeToMillis(response.expiresIn))
            .apply()
        return RepositoryResult.Success(response)
    }

    override suspend fun createUser(username: String?, password: String?, email: String?, countryCode: String?): RepositoryResult<Int> {
        val innerUsername: String? = username ?: sharedPreferences.getString("user", null)
        val innerPassword: String? = password ?: sharedPreferences.getString("password", null)
        // The country code is chosen in order: the argument, then the stored user_locale, then the
        // device's default locale country.
        val cCode = countryCode ?: (sharedPreferences.getString("user_locale", null) ?: Locale.getDefault().country)

        when {
            innerUsername == null && innerPassword == null -> {
                return RepositoryResult.Fail(0, "Missing username and Missing password")
            }
            innerUsername == null -> return RepositoryResult.Fail(0, "Missing username")
            innerPassword == null -> return RepositoryResult.Fail(0, "Missing password")
        }

        val response = safeApiCall(dispatcher) { remoteDataSource.registerUser(innerUsername, innerPassword, email, cCode) }

        // Only the success or failure of the registration matters here. Any value in the response
        // is ignored.
        when (val repositoryResult = handleApiResponse(response)) {
            is RepositoryResult.Fail -> return repositoryResult
            is RepositoryResult.Success -> {}
        }
        sharedPreferences.edit()
            .putString("user", innerUsername)
            .putString("password", innerPassword)
            .putString("email", email ?: "")
            .putString("user_locale", cCode)
            .apply()
        // The success value is always 0, whatever the server returned.
        return RepositoryResult.Success(0)
    }

    override suspend fun removeUser(): RepositoryResult<Unit> {
        val apiResult = safeApiCall(dispatcher) {
            remoteDataSource.removeUser()
        }

        // The result is passed through without reading or clearing any stored preference.
        return handleApiResponse(apiResult)
    }

    override fun getCurrentToken(): String? {
        // Returns null until a successful login has stored a token.
        return sharedPreferences.getString("token", null)
    }

    enum class ApiResponseCode(private val mCode: Int) {
        CLIP_ALREADY_EXISTS(1),
        AUTHENTICATED(2),
        CLIP_ADDED_SUCCESSFULLY(3),
        AUTHENTICATION_FAILED(4),
        NEW_USER_ADDED(5),
        UNKNOWN(-1);

        companion object {
            /**
             * A linear scan over all entries by code. For example, 3 gives CLIP_ADDED_SUCCESSFULLY
             * and -1 gives UNKNOWN, but an unlisted code such as 7 gives null rather than UNKNOWN.
             */
            fun valueOf(code: Int): ApiResponseCode? {
                for (type in ApiResponseCode.values()) {
                    if (type.mCode == code) {
                        return type
                    }
                }
                return null
            }
        }
    }
}
