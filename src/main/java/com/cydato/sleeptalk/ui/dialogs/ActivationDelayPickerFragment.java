/*
 * Builds the delay picker from a NumberPicker whose raw values 0 to 18 are displayed multiplied by
 * 5, giving choices from 0 to 90 minutes. The starting position comes from the required "delay"
 * argument in minutes. Save sends the chosen minutes to the target fragment, cast to
 * ActivationDelayListener, and then dismisses.
 */
package com.cydato.sleeptalk.ui.dialogs;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydato.sleeptalk.R;
import com.cydato.sleeptalk.utils.MyLog;

import java.lang.reflect.Field;

/**
 * Dialog letting the user choose an activation delay in multiples of 5 minutes, reported back to
 * the target fragment through ActivationDelayListener.
 */
public class ActivationDelayPickerFragment extends DialogFragment {

	private final String tag = ActivationDelayPickerFragment.class.getSimpleName();

	public interface ActivationDelayListener {
		void onActivationDelaySet(int minutes);
	}

	public ActivationDelayPickerFragment() {
		// Empty constructor is required for DialogFragment
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstanceState) {
		requireDialog().setTitle("Set activation delay");
		final View v = inflater.inflate(R.layout.settings_numberpicker, container, false);

		final NumberPicker numberPicker = v.findViewById(R.id.number_picker);
		// Blocking descendant focus keeps the picker's internal text field from taking focus and
		// opening the keyboard.
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(18);
		numberPicker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int i) {
				return i * 5 + "";
			}
		});
		// Integer division rounds down to a step: a delay of 47 gives 9, which is shown as 45.
		numberPicker.setValue(requireArguments().getInt("delay") / 5);

		v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		v.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The value reported is always a multiple of 5 from 0 to 90.
				MyLog.d(tag, (numberPicker.getValue() * 5) + "Min");
				((ActivationDelayListener) getTargetFragment()).onActivationDelaySet(numberPicker.getValue() * 5);
				dismiss();
			}
		});

		// Clear the input filters on the picker's internal text field
		try {
			// mInputText is private, so reflection is used to reach it. If the field is missing or
			// inaccessible, the exception is printed and the default filters stay in place.
			Field f = NumberPicker.class.getDeclaredField("mInputText");
			f.setAccessible(true);
			EditText inputText = (EditText) f.get(numberPicker);
			inputText.setFilters(new InputFilter[0]);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return v;
	}
}
