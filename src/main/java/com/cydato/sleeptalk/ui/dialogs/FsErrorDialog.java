package com.cydato.sleeptalk.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydato.sleeptalk.R;

/**
 * Dialog that reports a filesystem error and offers a single proceed button.
 */
public class FsErrorDialog extends DialogFragment {
	public FsErrorDialog() {
		// Empty constructor is required for DialogFragment
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// The fragment's own flag is applied to the dialog after this returns, so the builder's
		// flag alone would not hold.
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setMessage(R.string.error_filesystem)
				.setCancelable(false)
				.setNeutralButton(getString(R.string.proceed), new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dismiss();
					}
				});
		return builder.create();
	}
}
