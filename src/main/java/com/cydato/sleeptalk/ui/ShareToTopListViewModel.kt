/*
 * Holds the share screen's state: the entered credentials, the clip to share, and the results of
 * login and account creation, which it gets from AuthRepo in viewModelScope coroutines. The view
 * must call populateAuthData before performLogin or createUser, because both do nothing while
 * authData is null. Results are nullable Booleans where null means nothing is waiting. The view
 * puts them back to null after acting, so a value re-delivered to a new observer is not handled
 * twice. A login refused with HTTP 401 sets shouldTryToCreateUser so the view can register the
 * account and then log in again.
 */
package com.cydato.sleeptalk.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydato.sleeptalk.data.repositories.RepositoryResult
import com.cydato.sleeptalk.data.repositories.abstractions.AuthRepo
import java.net.HttpURLConnection
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber

class ShareToTopListViewModel @Inject constructor(
    private val authRepo: AuthRepo
) : ViewModel() {

    // State observed by the view
    private val _loginSuccess = MutableLiveData<Boolean?>(null)
    val loginSuccess: LiveData<Boolean?> = _loginSuccess

    /**
     * Same null-means-handled rule as loginSuccess, reset by handleCreateUserSuccess.
     */
    private val _createUserSuccess = MutableLiveData<Boolean?>(null)
    val createUserSuccess: LiveData<Boolean?> = _createUserSuccess

    /**
     * Posted true when a login or create-user call starts and false once its result is in; the
     * view toggles its loading screen from it.
     */
    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    var authData: AuthData? = null
        private set

    var clipData: ClipData? = null
        private set

    /**
     * Read from AuthRepo on each access rather than kept in this class.
     */
    val userToken: String?
        get() = authRepo.getCurrentToken()

    /**
     * Set only when createUser fails, so the view can name the rejected username in its conflict
     * message.
     */
    var loginUsername: String = ""

    /**
     * Status code of the last failed createUser; it stays set until the view calls
     * handleErrorState after showing it.
     */
    var error: Int? = null
        private set

    var hasShownUserAgreement = false

    /**
     * Set to true only on a 401 login failure; no code in this class sets it back to false.
     */
    var shouldTryToCreateUser = false
        private set

    fun performLogin() {
        authData?.let {
            viewModelScope.launch {
                _isLoading.postValue(true)
                val loginResult = authRepo.login(
                    username = it.username,
                    password = it.password
                )

                if (loginResult is RepositoryResult.Fail) {
                    Timber.e("Failed to login ${loginResult.code}, ${loginResult.errorMessage}")
                    Timber.d("code: ${loginResult.code}")

                    // Only 401 is singled out; any other failure code just reports false.
                    when (loginResult.code) {
                        HttpURLConnection.HTTP_UNAUTHORIZED -> {
                            shouldTryToCreateUser = true
                        }
                    }
                    // The flag is set before this post, so the observer already sees it when it
                    // receives false.
                    _loginSuccess.postValue(false)
                } else if (loginResult is RepositoryResult.Success) {
                    Timber.d("Success")
                    _loginSuccess.postValue(true)
                }
                _isLoading.postValue(false)
            }
        }
    }

    fun createUser() {
        authData?.let {
            viewModelScope.launch {
                _isLoading.postValue(true)
                val createUserResult = authRepo.createUser(
                    username = it.username,
                    password = it.password,
                    email = it.email,
                    countryCode = it.country

                )

                if (createUserResult is RepositoryResult.Fail) {
                    // Username and code are stored before the false result is posted, so the
                    // observer can read both when it reacts.
                    loginUsername = it.username
                    error = createUserResult.code
                    _createUserSuccess.postValue(false)
                } else if (createUserResult is RepositoryResult.Success) {
                    Timber.d("User created: $createUserResult")
                    _createUserSuccess.postValue(true)
                }
                _isLoading.postValue(false)
            }
        }
    }

    /* *
     * A funciton for the view to populates our varibale with username, password, email and country
     * in order to perform login or create user action.
     */
    fun populateAuthData(username: String, password: String, email: String, country: String) {
        authData = AuthData(username, password, email, country)
    }

    /* *
     * A funciton for the view to populates our varibale with clip data
     */
    fun populateClipData(
        clipName: String? = null,
        clipUrl: String? = null,
        clipLength: Int = 0,
        clipDate: String? = null,
        fromFavorites: Boolean = false
    ) {
        clipData = ClipData(clipName, clipUrl, clipLength, clipDate, fromFavorites)
    }

    data class AuthData(
        val username: String,
        val password: String,
        val email: String,
        val country: String
    )

    data class ClipData(
        val clipName: String? = null,
        val clipUrl: String? = null,
        val clipLength: Int = 0,
        val clipDate: String? = null,
        val fromFavorites: Boolean = false
    )

    // Clear error state
    fun handleErrorState() {
        error = null
    }

    fun handleLoginSuccess() {
        _loginSuccess.value = null
    }

    fun handleCreateUserSuccess() {
        _createUserSuccess.value = null
    }


    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel() // Cancel the coroutine scope when ViewModel is cleared
    }
}
