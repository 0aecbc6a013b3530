/*
 * Shows the top-list login form for an audio clip handed over in the starting intent, checks the
 * entered fields and passes them to ShareToTopListViewModel to log in. Observers on the
 * ViewModel's LiveData drive the rest. A login failed with 401 triggers account creation and, if
 * that succeeds, a fresh login. A successful login leads through the user agreement, and a naming
 * dialog unless the clip comes from favorites, to a multipart upload; the screen then closes. Form
 * views and observers are set up only when clip data was found, so attemptLogin can only run after
 * that setup in onCreate.
 */
package com.cydato.sleeptalk.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.cydato.sleeptalk.BuildConfig
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.utils.TopListSettings
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.net.HttpURLConnection
import java.util.Locale
import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest
import timber.log.Timber

/**
 * Keys of the clip intent's extras; onCreate reads the same values as string literals, so a change
 * here must be made there too.
 */
const val INTENT_KEY_CLIP_NAME = "clip-name"
const val INTENT_KEY_CLIP_URL = "clip-url"
const val INTENT_KEY_CLIP_LENGTH = "clip-length"
const val INTENT_KEY_CLIP_DATE = "clip-date"
const val INTENT_KEY_CLIP_FROM_FAVORITES = "clip-share-from-favorites"

/**
 * A screen that logs in to the top list and shares an audio clip to it.
 */
@AndroidEntryPoint
class ShareToToplist : Hilt_ShareToToplist() {
    private val viewModel: ShareToTopListViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_dialog)
        val extra = intent.extras
        loadingscreen = findViewById(R.id.loadingScreen)
        // As a send target the clip arrives as the first Intent of EXTRA_INITIAL_INTENTS; started
        // as the chooser's top-list entry, that intent's extras are this intent's own.
        // From Tiramisu the typed getParcelableArray is used, older versions take the deprecated
        // untyped call; anything that is not an Intent yields null.
        @Suppress("DEPRECATION")
        val clipIntent =
            ((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) extra?.getParcelableArray(
                Intent.EXTRA_INITIAL_INTENTS,
                Intent::class.java
            ) else extra?.getParcelableArray(Intent.EXTRA_INITIAL_INTENTS)))?.firstOrNull() as? Intent
                ?: intent.takeIf { it.hasExtra("clip-url") }
        // Copies the clip extras into the ViewModel; without a clip intent clipData stays null and
        // the screen shows only an error.
        clipIntent?.let {
            Timber.d("clip name: ${it.extras?.getString("clip-name")}")
            Timber.d("clip url: ${it.extras?.getString("clip-url")}")
            Timber.d("clip length: ${it.extras?.getLong("clip-length") ?: -1}")
            Timber.d("date: ${it.extras?.getString("clip-date")}")

            val clipName = it.extras?.getString("clip-name")
            val clipUrl = it.extras?.getString("clip-url")
            // Bundle.getLong returns 0 for a missing key, so -1 appears only when the intent has
            // no extras at all; a stored 42L becomes 42.
            val clipLength = it.extras?.getLong("clip-length")?.toInt() ?: -1
            val clipDate = it.extras?.getString("clip-date")
            val fromFavorites = it.extras?.getBoolean("clip-share-from-favorites") ?: false
            viewModel.populateClipData(clipName, clipUrl, clipLength, clipDate, fromFavorites)
        }

        Timber.d("clip data: ${viewModel.clipData}")

        // On this branch no buttons get listeners and no observers are set, so nothing on the
        // screen can start a login.
        if (null == viewModel.clipData) {
            AlertDialog.Builder(this).setTitle("Error").setMessage("No audio clip data found")
                .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
                    android.R.string.ok, null
                ).show()
        } else {
            val mShareButton: Button = findViewById(R.id.shareButton)
            // The share button always shows the user agreement first and calls attemptLogin only
            // after OK.
            mShareButton.setOnClickListener { showUserAgreement { attemptLogin() } }

            // Saved settings prefill the form, so a returning user need not type the fields again.
            val username: String? = TopListSettings.getUsername(this)
            mUsernameView = findViewById(R.id.username)
            mUsernameView.setText(username)
            mPasswordView = findViewById(R.id.password)
            mPasswordView.setText(TopListSettings.getPassword(this))
            mCountryView = findViewById(R.id.country)
            mCountryView.setText(TopListSettings.getUserLocale(this))
            mEmailView = findViewById(R.id.email)
            mEmailView.text = TopListSettings.getEmail(this)

            val mCancelButton: Button = findViewById(R.id.cancelButton)
            mCancelButton.setOnClickListener { _ ->
                this@ShareToToplist.finish()
            }

            initObservers()
            // A saved username starts the login at once without the agreement. The agreement then
            // comes before the upload: always for favorites clips, or in the naming dialog if it
            // has not been shown yet.
            if (null != username && username.isNotEmpty()) {
                attemptLogin()
            }
        }
    }

    /**
     * Runs okActionClicked only on OK; Cancel just closes the dialog. hasShownUserAgreement is set
     * as soon as the dialog is shown, not when it is accepted.
     */
    private fun showUserAgreement(okActionClicked: () -> Unit) {
        AlertDialog.Builder(this).setTitle(resources.getString(R.string.userAgreement))
            .setMessage(
                resources.getString(R.string.userAgreementText)
            ).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
                android.R.string.ok
            ) { _, _ -> okActionClicked() }.setNegativeButton(android.R.string.cancel, null)
            .show()
        viewModel.hasShownUserAgreement = true
    }


    private fun initObservers() {
        viewModel.loginSuccess.observe(this) { loginSuccess ->
            if (null != loginSuccess) {
                // The result is reset before it is acted on, so a re-attached observer does not
                // start a second upload or account creation.
                viewModel.handleLoginSuccess()
                if (loginSuccess) {
                    // Clips from favorites skip the naming dialog and upload under their stored
                    // name once the agreement is accepted; true closes the screen, false shows the
                    // missing-data error.
                    if (null == viewModel.clipData || viewModel.clipData?.fromFavorites == true) {
                        showUserAgreement {
                            if (!uploadClip(viewModel.clipData?.clipName)) {
                                showErrorDialog()
                            } else {
                                finish()
                            }
                        }
                    } else {
                        showNameClipDialog()
                    }
                } else {
                    // Account creation follows only when the ViewModel saw a 401; other login
                    // failures end here with no message.
                    if (viewModel.shouldTryToCreateUser) {
                        viewModel.createUser()
                    }
                }
            }
        }

        viewModel.createUserSuccess.observe(this) { createUserSuccess ->
            if (null != createUserSuccess) {
                viewModel.handleCreateUserSuccess()
                Timber.d("create user success: $createUserSuccess")
                if (createUserSuccess) {
                    // After creation, the same authData is used to log in, and the result arrives
                    // at the loginSuccess observer again.
                    viewModel.performLogin()
                } else {
                    viewModel.error?.let { errorCode ->
                        if (errorCode == HttpURLConnection.HTTP_CONFLICT) {
                            showErrorDialog(
                                getString(R.string.auth_failed),
                                getString(R.string.user_exists, viewModel.loginUsername)
                            )
                        } else {
                            showErrorDialog(
                                getString(R.string.error), getString(
                                    R.string.failed_to_log_in
                                )
                            )
                        }
                        Timber.d("has error: $errorCode")
                        // Clearing the code keeps a later failure without a code from showing this
                        // stale message.
                        viewModel.handleErrorState()
                    }
                }
            }
        }
        // Keeps the loading screen in step with the ViewModel's isLoading.
        viewModel.isLoading.observe(this) { showProgress(it) }
    }

    /**
     * Lets the user rename the clip before upload. The stored name is the hint and is used when
     * the input is blank: typing only spaces uploads under the stored name, typing Snore uploads
     * as Snore.
     */
    private fun showNameClipDialog() {
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_top_list_clip_name_query, null)
        val edtTextName = dialogView.findViewById<EditText>(R.id.edtTextName)
        val clipName = viewModel.clipData?.clipName ?: ""
        edtTextName.hint = clipName
        AlertDialog.Builder(this).apply {
            setView(dialogView)
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(R.string.share) { _, _ ->
                if (!viewModel.hasShownUserAgreement) {
                    showUserAgreement {
                        val name =
                            if (edtTextName.text.isBlank()) viewModel.clipData?.clipName else edtTextName.text.toString()
                        if (!uploadClip(name)) {
                            showErrorDialog()
                        } else {
                            finish()
                        }
                    }
                } else {
                    val name =
                        if (edtTextName.text.isBlank()) viewModel.clipData?.clipName else edtTextName.text.toString()
                    if (!uploadClip(name)) {
                        showErrorDialog()
                    } else {
                        finish()
                    }
                }
            }
            show()
        }
    }

    /**
     * With no arguments it shows the missing-file-data message used when uploadClip returns false.
     */
    private fun showErrorDialog(title: String? = null, message: String? = null) {
        AlertDialog.Builder(this).setTitle(title ?: "Error")
            .setMessage(message ?: "File data missing, could not upload file")
            .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
                android.R.string.ok, null
            ).show()
    }

    /**
     * Returns false without sending anything if the clip data, its URL or date, the user token or
     * the chosen name is null.
     */
    internal fun uploadClip(clipName: String?): Boolean {
        val clipData = viewModel.clipData ?: return false
        val clipUrl = clipData.clipUrl ?: return false
        val clipDate = clipData.clipDate ?: return false
        val clipLength = clipData.clipLength
        val token = viewModel.userToken ?: return false

        // Only the last path segment is sent as the upload's file name, for example
        // "/data/rec/clip1.wav" gives "clip1.wav".
        val fileName = File(clipUrl).name
        if (clipName == null) return false

        // The endpoint is built from the build's BASE_URL, so that value must end with a slash for
        // the path to join correctly.
        val request = MultipartUploadRequest(
            this,
            BuildConfig.BASE_URL + "clips/upload"
        )

        Timber.d("Date: $clipDate")
        // startUpload hands the request to the upload service and returns; true here means only
        // that the upload was started, not that it succeeded. Max retries 0 means a failed upload
        // is not tried again.
        request.addFileToUpload(
            clipUrl, "file", fileName, "audio/wav"
        ).setMethod("POST").addParameter("name", clipName).addParameter("date", clipDate)
            .addParameter("length", clipLength.toString()).setMaxRetries(0)
            .addHeader("Authorization", "Bearer $token").startUpload()

        return true
    }

    // UI references.
    private lateinit var mUsernameView: EditText
    /**
     * Bound in onCreate only when clip data exists; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPasswordView: EditText
    private lateinit var mCountryView: EditText
    private lateinit var mEmailView: TextView
    private var loadingscreen: View? = null

    /**
     * Attempts to sign in or register the account specified by the login form.
     * If there are form errors (missing fields, invalid country), the
     * errors are presented and no actual login attempt is made.
     */
    internal fun attemptLogin() {

        // Reset errors.
        mUsernameView.error = null
        // Old error marks are cleared so that only the fields failing this attempt are flagged.
        mCountryView.error = null
        mEmailView.error = null
        mPasswordView.error = null

        // Store values at the time of the login attempt.

        val username = mUsernameView.text.toString()
        val email = mEmailView.text.toString()
        val password = mPasswordView.text.toString()
        val country = mCountryView.text.toString()


        // cancel turns true if any check fails; focusView then holds the last failing field, which
        // is the one that gets focus.
        var cancel = false
        var focusView: View? = null

        // Check that a username and a password were entered.
        if (TextUtils.isEmpty(username)) {
            mUsernameView.error = getString(R.string.fill_in)
            focusView = mUsernameView
            cancel = true
        }
        // An empty password flags the password field and cancels the attempt; any non-empty value
        // passes.
        if (!TextUtils.isEmpty(password)) {
        } else {
            mPasswordView.error = getString(R.string.fill_in)
            focusView = mPasswordView
            cancel = true
        }

        // Check for a valid country
        val loc = Locale("", country)
        // Locale stores the country in upper case, so "SE" passes while "se" or an empty field is
        // rejected.
        if (TextUtils.isEmpty(country) || loc.country != country) {
            mCountryView.error = getString(R.string.specify_country)
            focusView = mCountryView
            cancel = true
        }

        // focusView is not null here, because every check that sets cancel also sets focusView.
        if (cancel) {
            // There was an error; don't attempt login and focus the last
            // form field with an error.
            focusView!!.requestFocus()
        } else {
            // Email is passed without any check and may be empty; the country equals the entered
            // code, since the check above passed.
            viewModel.populateAuthData(username, password, email, loc.country)
            viewModel.performLogin()
        }
    }

    private fun showProgress(show: Boolean) {
        // loadingscreen is null if the layout has no loadingScreen view, and then no progress is
        // shown.
        loadingscreen?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
