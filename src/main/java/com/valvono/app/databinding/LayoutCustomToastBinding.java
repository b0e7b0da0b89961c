/*
 * Holds typed references to the layout_custom_toast layout: a root LinearLayout with an ImageView
 * and a TextView found by id. inflate creates the view tree and hands its root to bind. bind looks
 * up iv_icon, then txt_msg, and throws a NullPointerException naming the first one it cannot find.
 */
package com.valvono.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvono.app.R;

public final class LayoutCustomToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView txtMsg;

  private LayoutCustomToastBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView txtMsg) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.txtMsg = txtMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCustomToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding to parent afterwards keeps parent's layout params without
    // letting the inflater attach; the explicit add requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCustomToastBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // Reaching this lookup means iv_icon was found, so if txt_msg is absent the message names
      // txt_msg.
      id = R.id.txt_msg;
      TextView txtMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtMsg == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; any other root type throws
      // ClassCastException.
      return new LayoutCustomToastBinding((LinearLayout) rootView, ivIcon, txtMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
