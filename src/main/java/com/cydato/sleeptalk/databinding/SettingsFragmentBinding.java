/*
 * Binds the view tree of R.layout.settings_fragment to one object whose public final fields expose
 * its seek bars, text views, buttons, check box, containers and background views. inflate creates
 * the tree and passes its root to bind. bind looks up each required id under that root in a fixed
 * order and either builds the binding through the private constructor or throws, naming the first
 * id it could not find. The binding only holds references and sets no listeners or values on the
 * views.
 */
package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

public final class SettingsFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Its id is R.id.EditTextHoldoff_old. Here, as with SeekBar01Old, activationDelay, offButton,
   * oldCrapRemove and onButton, the field name is the id with underscores removed and the
   * following letter capitalised.
   */
  @NonNull
  public final EditText EditTextHoldoffOld;

  /**
   * SeekBar01 and SeekBar01Old come from two distinct ids, so the layout must contain both for
   * bind to succeed.
   */
  @NonNull
  public final SeekBar SeekBar01;

  @NonNull
  public final SeekBar SeekBar01Old;

  @NonNull
  public final AppCompatTextView activationDelay;

  /**
   * The four background fields are typed as plain View, so bind accepts any widget under these ids
   * and callers get only the View API without a cast.
   */
  @NonNull
  public final View backgroundMisc;

  @NonNull
  public final View backgroundSnore;

  @NonNull
  public final View backgroundSpeech;

  @NonNull
  public final View backgroundSpooky;

  @NonNull
  public final ImageView btnDropDown;

  /**
   * Typed as TextView rather than Button, so only TextView methods are available on it without a
   * cast.
   */
  @NonNull
  public final TextView btnResetSensitivity;

  @NonNull
  public final AppCompatTextView delayText;

  @NonNull
  public final AppCompatTextView delayTitle;

  @NonNull
  public final CheckBox filterSwitch;

  @NonNull
  public final AppCompatTextView filterText;

  @NonNull
  public final AppCompatTextView filterTitle;

  @NonNull
  public final RelativeLayout filterbox;

  /**
   * Group is a ConstraintLayout helper that extends View, so findViewById finds it by id like any
   * other child, and a missing id fails bind the same way.
   */
  @NonNull
  public final Group grpSubSensitivitySettings;

  @NonNull
  public final Button offButton;

  /**
   * Resolved from R.id.old_crap_remove and, like every other field here, required; removing that
   * id from the layout makes bind throw.
   */
  @NonNull
  public final LinearLayout oldCrapRemove;

  @NonNull
  public final Button onButton;

  /**
   * Typed as plain View, like the background fields, so any widget under R.id.payBlocker satisfies
   * bind.
   */
  @NonNull
  public final View payBlocker;

  @NonNull
  public final SeekBar seekBarMisc;

  @NonNull
  public final SeekBar seekBarSnore;

  @NonNull
  public final SeekBar seekBarSpeech;

  @NonNull
  public final SeekBar seekBarSpooky;

  @NonNull
  public final AppCompatTextView sensitivityTitle;

  @NonNull
  public final RelativeLayout sensitivitybox;

  @NonNull
  public final LinearLayout settingsGroup;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final AppCompatTextView textView5;

  @NonNull
  public final TextView txtHigh;

  @NonNull
  public final TextView txtLabelMisc;

  @NonNull
  public final TextView txtLabelSnore;

  @NonNull
  public final TextView txtLabelSpeech;

  @NonNull
  public final TextView txtLabelSpooky;

  @NonNull
  public final TextView txtLow;

  /**
   * Receives every view already resolved by bind and stores it unchanged. Because the constructor
   * is private, instances come only from bind or the inflate methods, so no field is ever null.
   */
  private SettingsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText EditTextHoldoffOld, @NonNull SeekBar SeekBar01,
      @NonNull SeekBar SeekBar01Old, @NonNull AppCompatTextView activationDelay,
      @NonNull View backgroundMisc, @NonNull View backgroundSnore, @NonNull View backgroundSpeech,
      @NonNull View backgroundSpooky, @NonNull ImageView btnDropDown,
      @NonNull TextView btnResetSensitivity, @NonNull AppCompatTextView delayText,
      @NonNull AppCompatTextView delayTitle, @NonNull CheckBox filterSwitch,
      @NonNull AppCompatTextView filterText, @NonNull AppCompatTextView filterTitle,
      @NonNull RelativeLayout filterbox, @NonNull Group grpSubSensitivitySettings,
      @NonNull Button offButton, @NonNull LinearLayout oldCrapRemove, @NonNull Button onButton,
      @NonNull View payBlocker, @NonNull SeekBar seekBarMisc, @NonNull SeekBar seekBarSnore,
      @NonNull SeekBar seekBarSpeech, @NonNull SeekBar seekBarSpooky,
      @NonNull AppCompatTextView sensitivityTitle, @NonNull RelativeLayout sensitivitybox,
      @NonNull LinearLayout settingsGroup, @NonNull TextView textView1,
      @NonNull AppCompatTextView textView5, @NonNull TextView txtHigh,
      @NonNull TextView txtLabelMisc, @NonNull TextView txtLabelSnore,
      @NonNull TextView txtLabelSpeech, @NonNull TextView txtLabelSpooky,
      @NonNull TextView txtLow) {
    this.rootView = rootView;
    this.EditTextHoldoffOld = EditTextHoldoffOld;
    this.SeekBar01 = SeekBar01;
    this.SeekBar01Old = SeekBar01Old;
    this.activationDelay = activationDelay;
    this.backgroundMisc = backgroundMisc;
    this.backgroundSnore = backgroundSnore;
    this.backgroundSpeech = backgroundSpeech;
    this.backgroundSpooky = backgroundSpooky;
    this.btnDropDown = btnDropDown;
    this.btnResetSensitivity = btnResetSensitivity;
    this.delayText = delayText;
    this.delayTitle = delayTitle;
    this.filterSwitch = filterSwitch;
    this.filterText = filterText;
    this.filterTitle = filterTitle;
    this.filterbox = filterbox;
    this.grpSubSensitivitySettings = grpSubSensitivitySettings;
    this.offButton = offButton;
    this.oldCrapRemove = oldCrapRemove;
    this.onButton = onButton;
    this.payBlocker = payBlocker;
    this.seekBarMisc = seekBarMisc;
    this.seekBarSnore = seekBarSnore;
    this.seekBarSpeech = seekBarSpeech;
    this.seekBarSpooky = seekBarSpooky;
    this.sensitivityTitle = sensitivityTitle;
    this.sensitivitybox = sensitivitybox;
    this.settingsGroup = settingsGroup;
    this.textView1 = textView1;
    this.textView5 = textView5;
    this.txtHigh = txtHigh;
    this.txtLabelMisc = txtLabelMisc;
    this.txtLabelSnore = txtLabelSnore;
    this.txtLabelSpeech = txtLabelSpeech;
    this.txtLabelSpooky = txtLabelSpooky;
    this.txtLow = txtLow;
  }

  /**
   * Returns the same RelativeLayout that bind cast from its argument, not a fresh lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout attributes are not turned into layout parameters
    // from a container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. The call then returns the
    // inflated root rather than the parent, which is what bind needs, while parent still provides
    // layout parameters.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    if (attachToParent) {
      // Because attaching happens after inflation, a non-null parent is required whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches rootView and all its descendants, so these ids may sit at any depth, and
   * only the first match of each id is taken.
   */
  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, so when a lookup returns null and breaks out of this
    // block, the code after it knows which id was missing. Lookups run in constructor order and
    // stop at the first miss, so a layout missing several ids reports them one per attempt.
    missingId: {
      id = R.id.EditTextHoldoff_old;
      EditText EditTextHoldoffOld = rootView.findViewById(id);
      if (EditTextHoldoffOld == null) {
        break missingId;
      }

      id = R.id.SeekBar01;
      SeekBar SeekBar01 = rootView.findViewById(id);
      if (SeekBar01 == null) {
        break missingId;
      }

      id = R.id.SeekBar01_old;
      SeekBar SeekBar01Old = rootView.findViewById(id);
      if (SeekBar01Old == null) {
        break missingId;
      }

      id = R.id.activation_delay;
      AppCompatTextView activationDelay = rootView.findViewById(id);
      if (activationDelay == null) {
        break missingId;
      }

      id = R.id.backgroundMisc;
      View backgroundMisc = rootView.findViewById(id);
      if (backgroundMisc == null) {
        break missingId;
      }

      id = R.id.backgroundSnore;
      View backgroundSnore = rootView.findViewById(id);
      if (backgroundSnore == null) {
        break missingId;
      }

      id = R.id.backgroundSpeech;
      View backgroundSpeech = rootView.findViewById(id);
      if (backgroundSpeech == null) {
        break missingId;
      }

      id = R.id.backgroundSpooky;
      View backgroundSpooky = rootView.findViewById(id);
      if (backgroundSpooky == null) {
        break missingId;
      }

      id = R.id.btnDropDown;
      ImageView btnDropDown = rootView.findViewById(id);
      if (btnDropDown == null) {
        break missingId;
      }

      id = R.id.btnResetSensitivity;
      TextView btnResetSensitivity = rootView.findViewById(id);
      if (btnResetSensitivity == null) {
        break missingId;
      }

      id = R.id.delayText;
      AppCompatTextView delayText = rootView.findViewById(id);
      if (delayText == null) {
        break missingId;
      }

      id = R.id.delayTitle;
      AppCompatTextView delayTitle = rootView.findViewById(id);
      if (delayTitle == null) {
        break missingId;
      }

      id = R.id.filterSwitch;
      CheckBox filterSwitch = rootView.findViewById(id);
      if (filterSwitch == null) {
        break missingId;
      }

      id = R.id.filterText;
      AppCompatTextView filterText = rootView.findViewById(id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.filterTitle;
      AppCompatTextView filterTitle = rootView.findViewById(id);
      if (filterTitle == null) {
        break missingId;
      }

      // Example: if the layout lacked R.id.filterbox, every lookup above would succeed and id
      // would hold R.id.filterbox when this check breaks. The exception message would then end
      // with that id's resource name, in the form package:id/filterbox.
      id = R.id.filterbox;
      RelativeLayout filterbox = rootView.findViewById(id);
      if (filterbox == null) {
        break missingId;
      }

      id = R.id.grpSubSensitivitySettings;
      Group grpSubSensitivitySettings = rootView.findViewById(id);
      if (grpSubSensitivitySettings == null) {
        break missingId;
      }

      id = R.id.off_button;
      Button offButton = rootView.findViewById(id);
      if (offButton == null) {
        break missingId;
      }

      id = R.id.old_crap_remove;
      LinearLayout oldCrapRemove = rootView.findViewById(id);
      if (oldCrapRemove == null) {
        break missingId;
      }

      id = R.id.on_button;
      Button onButton = rootView.findViewById(id);
      if (onButton == null) {
        break missingId;
      }

      id = R.id.payBlocker;
      View payBlocker = rootView.findViewById(id);
      if (payBlocker == null) {
        break missingId;
      }

      id = R.id.seekBarMisc;
      SeekBar seekBarMisc = rootView.findViewById(id);
      if (seekBarMisc == null) {
        break missingId;
      }

      id = R.id.seekBarSnore;
      SeekBar seekBarSnore = rootView.findViewById(id);
      if (seekBarSnore == null) {
        break missingId;
      }

      id = R.id.seekBarSpeech;
      SeekBar seekBarSpeech = rootView.findViewById(id);
      if (seekBarSpeech == null) {
        break missingId;
      }

      id = R.id.seekBarSpooky;
      SeekBar seekBarSpooky = rootView.findViewById(id);
      if (seekBarSpooky == null) {
        break missingId;
      }

      id = R.id.sensitivityTitle;
      AppCompatTextView sensitivityTitle = rootView.findViewById(id);
      if (sensitivityTitle == null) {
        break missingId;
      }

      id = R.id.sensitivitybox;
      RelativeLayout sensitivitybox = rootView.findViewById(id);
      if (sensitivitybox == null) {
        break missingId;
      }

      id = R.id.settingsGroup;
      LinearLayout settingsGroup = rootView.findViewById(id);
      if (settingsGroup == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView5;
      AppCompatTextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.txtHigh;
      TextView txtHigh = rootView.findViewById(id);
      if (txtHigh == null) {
        break missingId;
      }

      id = R.id.txtLabelMisc;
      TextView txtLabelMisc = rootView.findViewById(id);
      if (txtLabelMisc == null) {
        break missingId;
      }

      id = R.id.txtLabelSnore;
      TextView txtLabelSnore = rootView.findViewById(id);
      if (txtLabelSnore == null) {
        break missingId;
      }

      id = R.id.txtLabelSpeech;
      TextView txtLabelSpeech = rootView.findViewById(id);
      if (txtLabelSpeech == null) {
        break missingId;
      }

      id = R.id.txtLabelSpooky;
      TextView txtLabelSpooky = rootView.findViewById(id);
      if (txtLabelSpooky == null) {
        break missingId;
      }

      id = R.id.txtLow;
      TextView txtLow = rootView.findViewById(id);
      if (txtLow == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast throws ClassCastException if the
      // root is not a RelativeLayout, which the missing-id path does not cover.
      return new SettingsFragmentBinding((RelativeLayout) rootView, EditTextHoldoffOld, SeekBar01,
          SeekBar01Old, activationDelay, backgroundMisc, backgroundSnore, backgroundSpeech,
          backgroundSpooky, btnDropDown, btnResetSensitivity, delayText, delayTitle, filterSwitch,
          filterText, filterTitle, filterbox, grpSubSensitivitySettings, offButton, oldCrapRemove,
          onButton, payBlocker, seekBarMisc, seekBarSnore, seekBarSpeech, seekBarSpooky,
          sensitivityTitle, sensitivitybox, settingsGroup, textView1, textView5, txtHigh,
          txtLabelMisc, txtLabelSnore, txtLabelSpeech, txtLabelSpooky, txtLow);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // runs only on failure, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers of bind and inflate never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
