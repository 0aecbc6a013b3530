package com.cydato.sleeptalk.ui.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows a blocking progress dialog while doInBackground runs off the UI thread, and dismisses it
 * once the result is delivered, unless its window went with its activity (rotated or finished).
 */
public abstract class ProgressHelper<T> extends AsyncTask<Void, Void, T> {

    private final String title;
    private final String message;
    private Context context;

    private ProgressDialog progress;

    public ProgressHelper(Activity context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    protected T doInBackground(Void... voids) {
        return doInBackground();
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(context);
        // The context reference is dropped once the dialog exists, so the task holds no activity
        // beyond this point; execute() must therefore run only once.
        context = null;
        progress.setTitle(title);
        progress.setMessage(message);
        progress.show();
    }

    @Override
    protected final void onPostExecute(T result) {
        // The subclass hook runs before the dismiss, so the dialog stays visible until the result
        // has been handled.
        onPostExecuteEx(result);

        if (progress.getWindow().getDecorView().isAttachedToWindow())
            progress.dismiss();
        progress = null;
    }

    protected abstract T doInBackground();
    protected void onPostExecuteEx(T result) {
    }
}
