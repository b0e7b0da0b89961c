/*
 * Holds typed references to the fragment_sample layout: a root FrameLayout, a RelativeLayout and a
 * RecyclerView found by id. Both inflate overloads end in bind, which can also be called directly
 * on a root inflated elsewhere. bind looks the children up in a fixed order and throws on the
 * first missing one, so any instance it returns has every field set.
 */
package com.valvono.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvono.app.R;

public final class FragmentSampleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout llTap;

  @NonNull
  public final RecyclerView rvSample;

  private FragmentSampleBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout llTap,
      @NonNull RecyclerView rvSample) {
    this.rootView = rootView;
    this.llTap = llTap;
    this.rvSample = rvSample;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false even when attaching lets parent supply only the layout params; the add
    // happens by hand below, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSampleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ll_tap;
      RelativeLayout llTap = ViewBindings.findChildViewById(rootView, id);
      if (llTap == null) {
        break missingId;
      }

      // If ll_tap is found but rv_sample is not, id now holds R.id.rv_sample, and that name goes
      // into the exception message.
      id = R.id.rv_sample;
      RecyclerView rvSample = ViewBindings.findChildViewById(rootView, id);
      if (rvSample == null) {
        break missingId;
      }

      return new FragmentSampleBinding((FrameLayout) rootView, llTap, rvSample);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
