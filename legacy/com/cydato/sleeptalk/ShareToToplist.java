/*
 * Collects toplist credentials and a country code for a recorded clip, checks them, and uploads
 * the clip on a background task. onCreate reads the clip's name, URL and length from the launching
 * intent's extras and fills the form from Prefs. It also wires the share button to a
 * user-agreement dialog whose confirmation calls submit. submit validates the fields and starts a
 * ShareTask; its doInBackground calls ToplistApi and writes the credentials back to Prefs on an
 * accepted result, and onPostExecute reports the outcome and finishes the activity on success.
 * uploadTask is the shared state that keeps a second upload from starting while one is in flight.
 */
package com.cydato.sleeptalk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydato.sleeptalk.remote.toplist.ToplistApi;
import com.cydato.sleeptalk.remote.toplist.UploadResult;
import com.cydato.sleeptalk.util.Prefs;

import java.util.Date;
import java.util.Locale;

public class ShareToToplist extends Activity {

    /**
     * Clip details copied from the intent extras in onCreate; ShareTask reads them from the
     * enclosing activity when it uploads.
     */
    private String clipName;
    private String clipUrl;
    private int clipLength;


    @TargetApi(13)
    public void setBusy(boolean busy) {
        // No progress indicator is shown.
    }

    // UI references.
    private EditText usernameView;
    private EditText countryView;
    private EditText passwordView;
    private TextView emailView;
    /**
     * Set while an upload is in flight; submit returns early when it is set, and onPostExecute and
     * onCancelled clear it so a later submit can run.
     */
    private ShareTask uploadTask = null;

    /**
     * Validates the form and, if it passes, starts the upload; called from the agreement dialog's
     * yes button and, when a username was saved, straight from onCreate.
     */
    public void submit() {
        if (uploadTask != null) {
            return;
        }

        // Reset errors.
        usernameView.setError(null);
        countryView.setError(null);
        emailView.setError(null);
        passwordView.setError(null);


        // Store values at the time of the share attempt.
        String username = usernameView.getText().toString();
        // Email is read but not validated, so an empty email is passed on to the upload.
        String email = emailView.getText().toString();
        String password = passwordView.getText().toString();
        String country = countryView.getText().toString();


        boolean cancel = false;
        // Each failing check overwrites focusView, so focus lands on the last failing field in the
        // order username, password, country; for example, an empty username with a bad country
        // focuses the country field.
        View focusView = null;

        // Check for a username.
        if (TextUtils.isEmpty(username)) {
            usernameView.setError(getString(R.string.fill_in));
            focusView = usernameView;
            cancel = true;
        }

        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.fill_in));
            focusView = passwordView;
            cancel = true;
        }

        // Locale upper-cases its country argument, so the equality check accepts only input
        // already in upper case: 'DE' passes, while 'de' becomes 'DE' and fails.
        Locale locale = new Locale("", country);
        if (TextUtils.isEmpty(country) || !locale.getCountry().equals(country)) {
            countryView.setError(getString(R.string.specify_country));
            focusView = countryView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt to share and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the upload.
            setBusy(true);
            uploadTask = new ShareTask(username, password, email, locale.getCountry());
            uploadTask.execute((Void) null);
        }
    }

    /**
     * Runs the upload off the UI thread and delivers its result to onPostExecute on the UI thread;
     * it holds the form values from submit time, so later edits don't change the request.
     */
    public class ShareTask extends AsyncTask<Void, Void, UploadResult> {

        private final String password;
        private final String username;
        private final String email;
        private final String country;

        public ShareTask(String username, String password, String email, String country) {
            this.email = email;
            this.password = password;
            this.username = username;
            this.country = country;
        }

        @Override
        protected UploadResult doInBackground(Void... params) {
            UploadResult upload = ToplistApi.uploadClip(username, password, email, country, clipName, clipUrl, clipLength, new Date());
            // Credentials are saved only for the four accepted outcomes, so the next launch
            // pre-fills them and onCreate submits automatically; on a failed or unknown result
            // Prefs keep their old values.
            switch (upload) {
                case AUTHENTICATED:
                case NEW_USER_ADDED:
                case CLIP_ADDED_SUCCESSFULLY:
                case CLIP_ALREADY_EXISTS:
                    Prefs.setUsername(ShareToToplist.this, username);
                    Prefs.setPassword(ShareToToplist.this, password);
                    Prefs.setCountry(ShareToToplist.this, country);
                    Prefs.setEmail(ShareToToplist.this, email);
                    break;
                case AUTHENTICATION_FAILED:
                case UNKNOWN:
                default:
                    break;
            }
            return upload;
        }

        @Override
        protected void onPostExecute(final UploadResult upload) {
            uploadTask = null;
            setBusy(false);

            // AUTHENTICATED and NEW_USER_ADDED are reported as a successful clip upload; only the
            // failure cases keep the activity open so the user can correct the form and try again.
            switch (upload) {
                case AUTHENTICATED:
                case NEW_USER_ADDED:
                case CLIP_ADDED_SUCCESSFULLY:
                    Toast.makeText(ShareToToplist.this, "Clip added successfully", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case CLIP_ALREADY_EXISTS:
                    Toast.makeText(ShareToToplist.this, "Clip already exists", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case AUTHENTICATION_FAILED:
                    passwordView.setError(getString(R.string.failed_to_log_in));
                    passwordView.requestFocus();
                    break;
                case UNKNOWN:
                    Toast.makeText(ShareToToplist.this, "Unknown error", Toast.LENGTH_LONG).show();
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            uploadTask = null;
            setBusy(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);

        // The launching intent must carry the mClipName, mClipUrl and mClipLength extras;
        // clipLength is 0 if the int extra is absent.
        Bundle b = getIntent().getExtras();
        clipName = b.getString("mClipName");
        clipUrl = b.getString("mClipUrl");
        clipLength = b.getInt("mClipLength");

        Button button = (Button) findViewById(R.id.shareButton);
        // Sharing first needs the user agreement confirmed; the yes button calls submit, and the
        // no button only closes the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(ShareToToplist.this)
                        .setTitle(getResources().getString(R.string.userAgreement))
                        .setMessage(getResources().getString(R.string.userAgreementText))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                submit();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        String savedUsername = Prefs.getUsername(this);
        usernameView = ((EditText) findViewById(R.id.username));
        usernameView.setText(savedUsername);
        passwordView = ((EditText) findViewById(R.id.password));
        passwordView.setText(Prefs.getPassword(this));
        countryView = ((EditText) findViewById(R.id.country));
        countryView.setText(Prefs.getCountry(this));
        emailView = ((TextView) findViewById(R.id.email));
        emailView.setText(Prefs.getEmail(this));

        ((Button) findViewById(R.id.cancelButton)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // With a saved username the upload starts at once without the agreement dialog; submit
        // still validates the pre-filled fields and may stop on an empty password or bad country.
        if (savedUsername != null && !savedUsername.isEmpty()) {
            submit();
        }


    }

}
