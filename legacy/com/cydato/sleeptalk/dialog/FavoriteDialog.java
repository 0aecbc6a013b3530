/*
 * Shows a comment field with save and cancel buttons. Save reads the typed text, passes it to the
 * object returned by I() cast to OnFavoriteListener, and then dismisses. Cancel only dismisses and
 * reports nothing.
 */
package com.cydato.sleeptalk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.cydato.sleeptalk.R;

public class FavoriteDialog extends DialogFragment{
	public interface OnFavoriteListener {
		void onFavoriteSaved(String comment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.favorite_dialog, container, false);
		Button b = root.findViewById(R.id.favoriteButton);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is read when save is clicked, so it holds the latest input. An empty
				// field gives an empty string rather than null.
				EditText editText = root.findViewById(R.id.editTextComment);
				String comment = editText.getText().toString();
				((OnFavoriteListener) I()).onFavoriteSaved(comment);
				dismiss();
			}
		});

		Button cancel = root.findViewById(R.id.cancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return root;
	}
}
