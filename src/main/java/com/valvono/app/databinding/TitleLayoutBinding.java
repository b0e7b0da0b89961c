/*
 * Wraps the title_layout layout, whose root is itself an SDTitleLayout, so the binding exposes no
 * child fields and only returns that root. inflate builds the tree and passes it to bind, which
 * rejects a null root with a NullPointerException and otherwise casts it.
 */
package com.valvono.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valvono.app.R;
import com.valvono.app.view.SDTitleLayout;

public final class TitleLayoutBinding implements ViewBinding {
  @NonNull
  private final SDTitleLayout rootView;

  private TitleLayoutBinding(@NonNull SDTitleLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SDTitleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root class must be SDTitleLayout; any other view throws ClassCastException here.
    return new TitleLayoutBinding((SDTitleLayout) rootView);
  }
}
