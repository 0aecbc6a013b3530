package com.cydato.sleeptalk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

/**
 * Binding class for favorites_list_item.xml. Each property corresponds to
 * a view with ID in the layout file.
 */
public final class FavoritesListItemBinding implements ViewBinding {
  /**
   * Backing field for getRoot(), holding the root view of this layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field for view with ID "classificationMisc" assigned in the layout.
   */
  @NonNull
  public final ImageView classificationMisc;

  /**
   * Field for view with ID "classificationSnore" assigned in the layout.
   */
  @NonNull
  public final ImageView classificationSnore;

  /**
   * Field for view with ID "classificationSpeech" assigned in the layout.
   */
  @NonNull
  public final ImageView classificationSpeech;

  /**
   * Field for view with ID "classificationSpooky" assigned in the layout.
   */
  @NonNull
  public final ImageView classificationSpooky;

  /**
   * Field for view with ID "clickarea" assigned in the layout.
   */
  @NonNull
  public final LinearLayout clickarea;

  /**
   * Field for view with ID "containerClassificationIcons" assigned in the layout.
   */
  @NonNull
  public final ConstraintLayout containerClassificationIcons;

  /**
   * Field for view with ID "data" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView data;

  /**
   * Field for view with ID "divider_layout" assigned in the layout.
   */
  @NonNull
  public final LinearLayout dividerLayout;

  /**
   * Field for view with ID "divider_text" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView dividerText;

  /**
   * Field for view with ID "name" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView name;

  /**
   * Private so that every instance comes from bind, where all ten views have been found and none
   * is null.
   */
  private FavoritesListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView classificationMisc, @NonNull ImageView classificationSnore,
      @NonNull ImageView classificationSpeech, @NonNull ImageView classificationSpooky,
      @NonNull LinearLayout clickarea, @NonNull ConstraintLayout containerClassificationIcons,
      @NonNull AppCompatTextView data, @NonNull LinearLayout dividerLayout,
      @NonNull AppCompatTextView dividerText, @NonNull AppCompatTextView name) {
    this.rootView = rootView;
    this.classificationMisc = classificationMisc;
    this.classificationSnore = classificationSnore;
    this.classificationSpeech = classificationSpeech;
    this.classificationSpooky = classificationSpooky;
    this.clickarea = clickarea;
    this.containerClassificationIcons = containerClassificationIcons;
    this.data = data;
    this.dividerLayout = dividerLayout;
    this.dividerText = dividerText;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new instance of this binding class's associated layout, returning it wrapped in this class.
   * @param inflater the layout inflater
   * @return the new binding object
   */
  @NonNull
  public static FavoritesListItemBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static FavoritesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the parent's layout params on the root but returns
    // the root itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.favorites_list_item, parent, false);
    // Passing true with a null parent throws NullPointerException here.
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
  public static FavoritesListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each failed lookup breaks out with id set to that view's id. Reordering these steps changes
    // which id is reported when more than one is absent.
    missingId: {
      id = R.id.classificationMisc;
      // findViewById searches the root and all of its descendants and returns the first match. If
      // the layout repeats an id, only that first view is bound.
      ImageView classificationMisc = rootView.findViewById(id);
      if (classificationMisc == null) {
        break missingId;
      }

      id = R.id.classificationSnore;
      ImageView classificationSnore = rootView.findViewById(id);
      if (classificationSnore == null) {
        break missingId;
      }

      id = R.id.classificationSpeech;
      ImageView classificationSpeech = rootView.findViewById(id);
      if (classificationSpeech == null) {
        break missingId;
      }

      id = R.id.classificationSpooky;
      ImageView classificationSpooky = rootView.findViewById(id);
      if (classificationSpooky == null) {
        break missingId;
      }

      id = R.id.clickarea;
      LinearLayout clickarea = rootView.findViewById(id);
      if (clickarea == null) {
        break missingId;
      }

      // The view with this id must be the androidx ConstraintLayout; a view of another class fails
      // the assignment with ClassCastException.
      id = R.id.containerClassificationIcons;
      ConstraintLayout containerClassificationIcons = rootView.findViewById(id);
      if (containerClassificationIcons == null) {
        break missingId;
      }

      id = R.id.data;
      AppCompatTextView data = rootView.findViewById(id);
      if (data == null) {
        break missingId;
      }

      // These divider ids are also looked up by HistoryListItemBinding. Each bind searches only
      // the root it is given, so the two layouts do not clash.
      id = R.id.divider_layout;
      LinearLayout dividerLayout = rootView.findViewById(id);
      if (dividerLayout == null) {
        break missingId;
      }

      id = R.id.divider_text;
      AppCompatTextView dividerText = rootView.findViewById(id);
      if (dividerText == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout.
      return new FavoritesListItemBinding((RelativeLayout) rootView, classificationMisc,
          classificationSnore, classificationSpeech, classificationSpooky, clickarea,
          containerClassificationIcons, data, dividerLayout, dividerText, name);
    }
    // Reached only through a break, so id is always one of the ids above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
