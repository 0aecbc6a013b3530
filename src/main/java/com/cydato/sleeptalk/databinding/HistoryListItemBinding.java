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
import androidx.viewbinding.ViewBinding;

import com.cydato.sleeptalk.R;

/**
 * Binding class for history_list_item.xml. Each property corresponds to
 * a view with ID in the layout file.
 */
public final class HistoryListItemBinding implements ViewBinding {
  /**
   * Backing field for getRoot(), holding the root view of this layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Field for view with ID "buttonMenu" assigned in the layout.
   */
  @NonNull
  public final ImageView buttonMenu;

  /**
   * Field for view with ID "clickArea" assigned in the layout.
   */
  @NonNull
  public final LinearLayout clickArea;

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
   * Field for view with ID "item_date" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView itemDate;

  /**
   * Field for view with ID "item_info" assigned in the layout.
   */
  @NonNull
  public final AppCompatTextView itemInfo;

  /**
   * Private so that the six fields are set only after bind has found every view.
   */
  private HistoryListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView buttonMenu,
      @NonNull LinearLayout clickArea, @NonNull LinearLayout dividerLayout,
      @NonNull AppCompatTextView dividerText, @NonNull AppCompatTextView itemDate,
      @NonNull AppCompatTextView itemInfo) {
    this.rootView = rootView;
    this.buttonMenu = buttonMenu;
    this.clickArea = clickArea;
    this.dividerLayout = dividerLayout;
    this.dividerText = dividerText;
    this.itemDate = itemDate;
    this.itemInfo = itemInfo;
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
  public static HistoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static HistoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attaching happens below, so bind always receives
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.history_list_item, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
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
  public static HistoryListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups stop at the first absent view, whose id is then reported; the order here decides
    // which id that is.
    missingId: {
      id = R.id.buttonMenu;
      ImageView buttonMenu = rootView.findViewById(id);
      if (buttonMenu == null) {
        break missingId;
      }

      // Resource ids are case-sensitive, so clickArea here and clickarea in
      // FavoritesListItemBinding are separate ids.
      id = R.id.clickArea;
      LinearLayout clickArea = rootView.findViewById(id);
      if (clickArea == null) {
        break missingId;
      }

      // These divider ids are shared with FavoritesListItemBinding. Each lookup searches only this
      // root's tree, so the two do not clash.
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

      id = R.id.item_date;
      AppCompatTextView itemDate = rootView.findViewById(id);
      if (itemDate == null) {
        break missingId;
      }

      id = R.id.item_info;
      AppCompatTextView itemInfo = rootView.findViewById(id);
      if (itemInfo == null) {
        break missingId;
      }

      // The root element must be a RelativeLayout, or this cast throws ClassCastException.
      return new HistoryListItemBinding((RelativeLayout) rootView, buttonMenu, clickArea,
          dividerLayout, dividerText, itemDate, itemInfo);
    }
    // id holds the last id tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
