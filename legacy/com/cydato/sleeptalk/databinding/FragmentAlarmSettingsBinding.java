package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

/**
 * Binding class for fragment_alarm_settings.xml. Each property corresponds to
 * a view with ID in the layout file.
 */
public final class FragmentAlarmSettingsBinding implements ViewBinding {
  /**
   * Backing field for getRoot(), holding the root view of this layout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field for view with ID "SpinnerSnooze" assigned in the layout.
   */
  @NonNull
  public final Spinner SpinnerSnooze;

  /**
   * Field for view with ID "pickerHours" assigned in the layout.
   */
  @NonNull
  public final NumberPicker pickerHours;

  /**
   * Field for view with ID "pickerMinutes" assigned in the layout.
   */
  @NonNull
  public final NumberPicker pickerMinutes;

  /**
   * Field for view with ID "pickerSpacerLeft" assigned in the layout.
   */
  @NonNull
  public final NumberPicker pickerSpacerLeft;

  /**
   * Field for view with ID "pickerSpacerRight" assigned in the layout.
   */
  @NonNull
  public final NumberPicker pickerSpacerRight;

  /**
   * Field for view with ID "repeat" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView repeat;

  /**
   * Field for view with ID "seekVolume" assigned in the layout.
   */
  @NonNull
  public final SeekBar seekVolume;

  /**
   * Field for view with ID "snooze" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView snooze;

  /**
   * Field for view with ID "sound" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView sound;

  /**
   * Field for view with ID "spinnerRepeat" assigned in the layout.
   */
  @NonNull
  public final Spinner spinnerRepeat;

  /**
   * Field for view with ID "spinnerSound" assigned in the layout.
   */
  @NonNull
  public final Spinner spinnerSound;

  /**
   * Field for view with ID "switchActive" assigned in the layout.
   */
  @NonNull
  public final Switch switchActive;

  /**
   * Field for view with ID "switchDeactivate" assigned in the layout.
   */
  @NonNull
  public final Switch switchDeactivate;

  /**
   * Field for view with ID "switchIncrease" assigned in the layout.
   */
  @NonNull
  public final Switch switchIncrease;

  /**
   * Field for view with ID "switchReminder" assigned in the layout.
   */
  @NonNull
  public final Switch switchReminder;

  /**
   * Field for view with ID "volume" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView volume;

  /**
   * Private so that all sixteen fields are set only from views that bind has found and checked for
   * null.
   */
  private FragmentAlarmSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull Spinner SpinnerSnooze, @NonNull NumberPicker pickerHours,
      @NonNull NumberPicker pickerMinutes, @NonNull NumberPicker pickerSpacerLeft,
      @NonNull NumberPicker pickerSpacerRight, @NonNull AppCompatTextView repeat,
      @NonNull SeekBar seekVolume, @NonNull AppCompatTextView snooze,
      @NonNull AppCompatTextView sound, @NonNull Spinner spinnerRepeat,
      @NonNull Spinner spinnerSound, @NonNull Switch switchActive, @NonNull Switch switchDeactivate,
      @NonNull Switch switchIncrease, @NonNull Switch switchReminder,
      @NonNull AppCompatTextView volume) {
    this.rootView = rootView;
    this.SpinnerSnooze = SpinnerSnooze;
    this.pickerHours = pickerHours;
    this.pickerMinutes = pickerMinutes;
    this.pickerSpacerLeft = pickerSpacerLeft;
    this.pickerSpacerRight = pickerSpacerRight;
    this.repeat = repeat;
    this.seekVolume = seekVolume;
    this.snooze = snooze;
    this.sound = sound;
    this.spinnerRepeat = spinnerRepeat;
    this.spinnerSound = spinnerSound;
    this.switchActive = switchActive;
    this.switchDeactivate = switchDeactivate;
    this.switchIncrease = switchIncrease;
    this.switchReminder = switchReminder;
    this.volume = volume;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of this binding class's associated layout, returning it wrapped in this class.
   * @param inflater the layout inflater
   * @return the new binding object
   */
  @NonNull
  public static FragmentAlarmSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new instance of this binding class's associated layout, returning it wrapped in this class.
   * @param inflater the layout inflater
   * @param parent the layout's eventual parent
   * @param attachToParent a boolean indicating whether the inflated layout should be attached to the parent view
   * @return the new binding object
   */
  @NonNull
  public static FragmentAlarmSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching it separately means the
    // view given to bind is the inflated FrameLayout, not the parent.
    View root = inflater.inflate(R.layout.fragment_alarm_settings, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided views to a new instance of the binding object associated with
   * this layout.
   * @param rootView root view matching the structure defined by the layout file
   * @return the binding object
   * @throws NullPointerException if one or more fields aren't bound
   */
  @NonNull
  public static FragmentAlarmSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookups below follow field order. If several views are absent, only the first in this
    // order is named in the exception.
    missingId: {
      // The field keeps the id's spelling exactly, including its leading capital.
      id = R.id.SpinnerSnooze;
      Spinner SpinnerSnooze = rootView.findViewById(id);
      if (SpinnerSnooze == null) {
        break missingId;
      }

      id = R.id.pickerHours;
      NumberPicker pickerHours = rootView.findViewById(id);
      if (pickerHours == null) {
        break missingId;
      }

      id = R.id.pickerMinutes;
      NumberPicker pickerMinutes = rootView.findViewById(id);
      if (pickerMinutes == null) {
        break missingId;
      }

      id = R.id.pickerSpacerLeft;
      // Both spacer views must be NumberPickers; a plain view with either id fails the assignment
      // with ClassCastException.
      NumberPicker pickerSpacerLeft = rootView.findViewById(id);
      if (pickerSpacerLeft == null) {
        break missingId;
      }

      id = R.id.pickerSpacerRight;
      NumberPicker pickerSpacerRight = rootView.findViewById(id);
      if (pickerSpacerRight == null) {
        break missingId;
      }

      id = R.id.repeat;
      AppCompatTextView repeat = rootView.findViewById(id);
      if (repeat == null) {
        break missingId;
      }

      id = R.id.seekVolume;
      // The view must be a SeekBar or a subclass of it for this assignment to succeed.
      SeekBar seekVolume = rootView.findViewById(id);
      if (seekVolume == null) {
        break missingId;
      }

      id = R.id.snooze;
      AppCompatTextView snooze = rootView.findViewById(id);
      if (snooze == null) {
        break missingId;
      }

      id = R.id.sound;
      AppCompatTextView sound = rootView.findViewById(id);
      if (sound == null) {
        break missingId;
      }

      id = R.id.spinnerRepeat;
      Spinner spinnerRepeat = rootView.findViewById(id);
      if (spinnerRepeat == null) {
        break missingId;
      }

      id = R.id.spinnerSound;
      Spinner spinnerSound = rootView.findViewById(id);
      if (spinnerSound == null) {
        break missingId;
      }

      id = R.id.switchActive;
      // These four fields are android.widget.Switch, so the layout must use that class or a
      // subclass; SwitchCompat does not extend Switch and would throw ClassCastException.
      Switch switchActive = rootView.findViewById(id);
      if (switchActive == null) {
        break missingId;
      }

      id = R.id.switchDeactivate;
      Switch switchDeactivate = rootView.findViewById(id);
      if (switchDeactivate == null) {
        break missingId;
      }

      id = R.id.switchIncrease;
      Switch switchIncrease = rootView.findViewById(id);
      if (switchIncrease == null) {
        break missingId;
      }

      id = R.id.switchReminder;
      Switch switchReminder = rootView.findViewById(id);
      if (switchReminder == null) {
        break missingId;
      }

      id = R.id.volume;
      AppCompatTextView volume = rootView.findViewById(id);
      if (volume == null) {
        break missingId;
      }

      // The root element must be a FrameLayout; any other root type throws ClassCastException here
      // rather than the missing-view message.
      return new FragmentAlarmSettingsBinding((FrameLayout) rootView, SpinnerSnooze, pickerHours,
          pickerMinutes, pickerSpacerLeft, pickerSpacerRight, repeat, seekVolume, snooze, sound,
          spinnerRepeat, spinnerSound, switchActive, switchDeactivate, switchIncrease,
          switchReminder, volume);
    }
    // Only breaks reach this point, so id always names a view that findViewById did not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
