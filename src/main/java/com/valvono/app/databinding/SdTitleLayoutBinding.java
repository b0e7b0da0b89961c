/*
 * Holds typed references to the sd_title_layout layout: a root LinearLayout and seven child views,
 * namely an editable title field, two image buttons, two RelativeLayouts and two TextViews. Both
 * inflate overloads inflate the layout and pass the root to bind, which can also wrap a root
 * inflated elsewhere. bind looks the children up one by one and stops at the first missing id, so
 * an instance exists only when all seven were found.
 */
package com.valvono.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvono.app.R;
import com.valvono.app.view.CleanableEditText;

public final class SdTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CleanableEditText sdEdtTitle;

  @NonNull
  public final ImageButton sdIvLeft;

  @NonNull
  public final ImageButton sdIvRight;

  @NonNull
  public final RelativeLayout sdRlRight;

  @NonNull
  public final RelativeLayout sdRlTitleBarHeight;

  @NonNull
  public final TextView sdTvRight;

  @NonNull
  public final TextView sdTvTitle;

  private SdTitleLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CleanableEditText sdEdtTitle, @NonNull ImageButton sdIvLeft,
      @NonNull ImageButton sdIvRight, @NonNull RelativeLayout sdRlRight,
      @NonNull RelativeLayout sdRlTitleBarHeight, @NonNull TextView sdTvRight,
      @NonNull TextView sdTvTitle) {
    this.rootView = rootView;
    this.sdEdtTitle = sdEdtTitle;
    this.sdIvLeft = sdIvLeft;
    this.sdIvRight = sdIvRight;
    this.sdRlRight = sdRlRight;
    this.sdRlTitleBarHeight = sdRlTitleBarHeight;
    this.sdTvRight = sdTvRight;
    this.sdTvTitle = sdTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SdTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the explicit addView below is the only attach; with
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.sd_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SdTitleLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The order of these seven lookups decides which id is reported when several are missing: if
      // both sd_iv_right and sd_tv_title are absent, the block breaks at sd_iv_right and only that
      // name reaches the message.
      id = R.id.sd_edt_Title;
      // findChildViewById returns the view through a generic type, so a view whose id matches but
      // whose class differs fails at this assignment with ClassCastException rather than at the
      // null check.
      CleanableEditText sdEdtTitle = ViewBindings.findChildViewById(rootView, id);
      if (sdEdtTitle == null) {
        break missingId;
      }

      id = R.id.sd_iv_left;
      ImageButton sdIvLeft = ViewBindings.findChildViewById(rootView, id);
      if (sdIvLeft == null) {
        break missingId;
      }

      id = R.id.sd_iv_right;
      ImageButton sdIvRight = ViewBindings.findChildViewById(rootView, id);
      if (sdIvRight == null) {
        break missingId;
      }

      id = R.id.sd_rl_right;
      RelativeLayout sdRlRight = ViewBindings.findChildViewById(rootView, id);
      if (sdRlRight == null) {
        break missingId;
      }

      id = R.id.sd_rl_title_bar_height;
      RelativeLayout sdRlTitleBarHeight = ViewBindings.findChildViewById(rootView, id);
      if (sdRlTitleBarHeight == null) {
        break missingId;
      }

      id = R.id.sd_tv_right;
      TextView sdTvRight = ViewBindings.findChildViewById(rootView, id);
      if (sdTvRight == null) {
        break missingId;
      }

      id = R.id.sd_tv_title;
      TextView sdTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (sdTvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root class throws ClassCastException at this
      // cast.
      return new SdTitleLayoutBinding((LinearLayout) rootView, sdEdtTitle, sdIvLeft, sdIvRight,
          sdRlRight, sdRlTitleBarHeight, sdTvRight, sdTvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
