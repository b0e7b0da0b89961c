/*
 * Binds the dialog_ensure_layout layout: a LinearLayout root with a content frame, a bottom row, a
 * button area and five text views. inflate creates the tree and passes it to bind, which resolves
 * each child in turn and stops at the first id it cannot find. The root itself is also exposed as
 * linearDialog, so one LinearLayout is reachable through two fields.
 */
package com.valvono.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvono.app.R;

public final class DialogEnsureLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContentView;

  @NonNull
  public final LinearLayout linearBottom;

  /**
   * Refers to the same object as rootView and getRoot(); changes made through either name affect
   * one view.
   */
  @NonNull
  public final LinearLayout linearDialog;

  @NonNull
  public final RelativeLayout rlBtn;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvSure;

  @NonNull
  public final TextView tvTitle;

  private DialogEnsureLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContentView, @NonNull LinearLayout linearBottom,
      @NonNull LinearLayout linearDialog, @NonNull RelativeLayout rlBtn,
      @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull TextView tvSubTitle,
      @NonNull TextView tvSure, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.flContentView = flContentView;
    this.linearBottom = linearBottom;
    this.linearDialog = linearDialog;
    this.rlBtn = rlBtn;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvSubTitle = tvSubTitle;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnsureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnsureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the explicit addView below is the only way the view joins
    // parent.
    View root = inflater.inflate(R.layout.dialog_ensure_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnsureLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in id order, flContentView through tv_title; the first one that returns null
    // sets the id used in the error message after the block.
    missingId: {
      id = R.id.flContentView;
      FrameLayout flContentView = ViewBindings.findChildViewById(rootView, id);
      if (flContentView == null) {
        break missingId;
      }

      id = R.id.linear_bottom;
      LinearLayout linearBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearBottom == null) {
        break missingId;
      }

      // No lookup: the root is cast and reused as this field, so it can never be the missing view;
      // the id variable keeps linear_bottom's value through this step.
      LinearLayout linearDialog = (LinearLayout) rootView;

      id = R.id.rlBtn;
      RelativeLayout rlBtn = ViewBindings.findChildViewById(rootView, id);
      if (rlBtn == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every required child has been found by now; rootView is passed twice, once as the root and
      // once as linearDialog.
      return new DialogEnsureLayoutBinding((LinearLayout) rootView, flContentView, linearBottom,
          linearDialog, rlBtn, tvCancel, tvOk, tvSubTitle, tvSure, tvTitle);
    }
    // Only the break path reaches here, and getResourceName turns id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
