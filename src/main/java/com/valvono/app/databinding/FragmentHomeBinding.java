/*
 * Binds the fragment_home layout, a FrameLayout root with an input field, image views, two
 * LinearLayout rows, four seek bars and many text views, into one final field per child. inflate
 * builds the tree and forwards it to bind; bind resolves the twenty-nine children one at a time
 * and either passes all of them to the private constructor or throws for the first id not found.
 * Fields are assigned once and never change, so a binding always points at the views it was built
 * from.
 */
package com.valvono.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvono.app.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The FrameLayout that bind received; getRoot returns it unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivRadioMp3;

  @NonNull
  public final ImageView ivRadioWav;

  @NonNull
  public final LinearLayout llRadioMp3;

  @NonNull
  public final LinearLayout llRadioWav;

  /**
   * Held as a RelativeLayout even though its name starts with ll; its type comes from the lookup
   * at ll_tap, not from the name.
   */
  @NonNull
  public final RelativeLayout llTap;

  /**
   * The four SeekBar fields are plain references; nothing here sets their range or progress.
   */
  @NonNull
  public final SeekBar seekBarHigh;

  @NonNull
  public final SeekBar seekBarMusic;

  @NonNull
  public final SeekBar seekBarSpeed;

  @NonNull
  public final SeekBar seekBarVal;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvBgmVolume;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvChangeMusic;

  @NonNull
  public final TextView tvClean;

  @NonNull
  public final TextView tvContract;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFirst20;

  @NonNull
  public final TextView tvInputStop;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPitch;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvSpeed;

  @NonNull
  public final TextView tvStartTts;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvVolume;

  /**
   * Private, so instances come only from bind, which supplies every argument after its lookup
   * succeeds.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull EditText etContent,
      @NonNull ImageView ivHead, @NonNull ImageView ivRadioMp3, @NonNull ImageView ivRadioWav,
      @NonNull LinearLayout llRadioMp3, @NonNull LinearLayout llRadioWav,
      @NonNull RelativeLayout llTap, @NonNull SeekBar seekBarHigh, @NonNull SeekBar seekBarMusic,
      @NonNull SeekBar seekBarSpeed, @NonNull SeekBar seekBarVal, @NonNull TextView tvAgreement,
      @NonNull TextView tvBgmVolume, @NonNull TextView tvChange, @NonNull TextView tvChangeMusic,
      @NonNull TextView tvClean, @NonNull TextView tvContract, @NonNull TextView tvCount,
      @NonNull TextView tvDesc, @NonNull TextView tvFirst20, @NonNull TextView tvInputStop,
      @NonNull TextView tvName, @NonNull TextView tvPitch, @NonNull TextView tvPrivacy,
      @NonNull TextView tvSpeed, @NonNull TextView tvStartTts, @NonNull TextView tvTitle,
      @NonNull TextView tvVersion, @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.ivHead = ivHead;
    this.ivRadioMp3 = ivRadioMp3;
    this.ivRadioWav = ivRadioWav;
    this.llRadioMp3 = llRadioMp3;
    this.llRadioWav = llRadioWav;
    this.llTap = llTap;
    this.seekBarHigh = seekBarHigh;
    this.seekBarMusic = seekBarMusic;
    this.seekBarSpeed = seekBarSpeed;
    this.seekBarVal = seekBarVal;
    this.tvAgreement = tvAgreement;
    this.tvBgmVolume = tvBgmVolume;
    this.tvChange = tvChange;
    this.tvChangeMusic = tvChangeMusic;
    this.tvClean = tvClean;
    this.tvContract = tvContract;
    this.tvCount = tvCount;
    this.tvDesc = tvDesc;
    this.tvFirst20 = tvFirst20;
    this.tvInputStop = tvInputStop;
    this.tvName = tvName;
    this.tvPitch = tvPitch;
    this.tvPrivacy = tvPrivacy;
    this.tvSpeed = tvSpeed;
    this.tvStartTts = tvStartTts;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout on every call; the binding creates no new views after bind.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the root has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the view is added below instead, and a true
    // flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the lookups for both inflate paths, so a layout lacking a child fails here even
    // when the view was just inflated.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump to the shared error code after it; id is set
    // before each lookup so it names the one that failed.
    missingId: {
      // Lookups run in alphabetical order of their ids, so when several are missing, the earliest
      // name in that order is the one reported; for example, missing tv_pitch and tv_clean reports
      // tv_clean.
      id = R.id.et_content;
      // The generic result is cast to EditText on assignment, so a view with this id but another
      // class throws ClassCastException instead of reaching the break.
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = ViewBindings.findChildViewById(rootView, id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_radio_mp3;
      ImageView ivRadioMp3 = ViewBindings.findChildViewById(rootView, id);
      if (ivRadioMp3 == null) {
        break missingId;
      }

      id = R.id.iv_radio_wav;
      ImageView ivRadioWav = ViewBindings.findChildViewById(rootView, id);
      if (ivRadioWav == null) {
        break missingId;
      }

      id = R.id.ll_radio_mp3;
      LinearLayout llRadioMp3 = ViewBindings.findChildViewById(rootView, id);
      if (llRadioMp3 == null) {
        break missingId;
      }

      id = R.id.ll_radio_wav;
      LinearLayout llRadioWav = ViewBindings.findChildViewById(rootView, id);
      if (llRadioWav == null) {
        break missingId;
      }

      id = R.id.ll_tap;
      // Looked up as a RelativeLayout, matching the field type.
      RelativeLayout llTap = ViewBindings.findChildViewById(rootView, id);
      if (llTap == null) {
        break missingId;
      }

      id = R.id.seek_bar_high;
      // Seek bars follow the same pattern; all four must exist before any text view is checked.
      SeekBar seekBarHigh = ViewBindings.findChildViewById(rootView, id);
      if (seekBarHigh == null) {
        break missingId;
      }

      id = R.id.seek_bar_music;
      SeekBar seekBarMusic = ViewBindings.findChildViewById(rootView, id);
      if (seekBarMusic == null) {
        break missingId;
      }

      id = R.id.seek_bar_speed;
      SeekBar seekBarSpeed = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSpeed == null) {
        break missingId;
      }

      // seek_bar_val is the last of the four seek bars in order, so a missing seek_bar_val is
      // reported only if the three before it were found.
      id = R.id.seek_bar_val;
      SeekBar seekBarVal = ViewBindings.findChildViewById(rootView, id);
      if (seekBarVal == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_bgm_volume;
      TextView tvBgmVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvBgmVolume == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_change_music;
      TextView tvChangeMusic = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeMusic == null) {
        break missingId;
      }

      id = R.id.tv_clean;
      TextView tvClean = ViewBindings.findChildViewById(rootView, id);
      if (tvClean == null) {
        break missingId;
      }

      id = R.id.tv_contract;
      TextView tvContract = ViewBindings.findChildViewById(rootView, id);
      if (tvContract == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_first_20;
      // The id is tv_first_20 while the field is tvFirst20; the underscore before the digits is
      // dropped in the field name.
      TextView tvFirst20 = ViewBindings.findChildViewById(rootView, id);
      if (tvFirst20 == null) {
        break missingId;
      }

      id = R.id.tv_input_stop;
      TextView tvInputStop = ViewBindings.findChildViewById(rootView, id);
      if (tvInputStop == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_pitch;
      TextView tvPitch = ViewBindings.findChildViewById(rootView, id);
      if (tvPitch == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_speed;
      TextView tvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeed == null) {
        break missingId;
      }

      // Reaching tv_start_tts means the twenty-five lookups before it have succeeded.
      id = R.id.tv_start_tts;
      TextView tvStartTts = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTts == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, no break has occurred and the constructor runs.
      id = R.id.tv_volume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order; the
      // root cast expects a FrameLayout and throws ClassCastException for another root type.
      return new FragmentHomeBinding((FrameLayout) rootView, etContent, ivHead, ivRadioMp3,
          ivRadioWav, llRadioMp3, llRadioWav, llTap, seekBarHigh, seekBarMusic, seekBarSpeed,
          seekBarVal, tvAgreement, tvBgmVolume, tvChange, tvChangeMusic, tvClean, tvContract,
          tvCount, tvDesc, tvFirst20, tvInputStop, tvName, tvPitch, tvPrivacy, tvSpeed, tvStartTts,
          tvTitle, tvVersion, tvVolume);
    }
    // getResourceName gives the full package:type/name form, for example
    // com.valvono.app:id/tv_volume, so the message names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers get either a complete binding with twenty-nine
    // non-null children or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
