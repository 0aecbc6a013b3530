package com.cydato.sleeptalk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cydato.sleeptalk.R;

/**
 * Dialog that reports a filesystem error and offers a single proceed button.
 */
public class FsErrorDialog extends DialogFragment{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(g());
		builder.setMessage(R.string.error_filesystem)
				.setCancelable(false)
				.setNeutralButton(b(R.string.proceed), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int msg) {
						t0();
					}
				});
		return builder.create();
	}
}
