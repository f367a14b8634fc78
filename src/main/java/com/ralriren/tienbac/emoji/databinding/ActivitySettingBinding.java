/*
 * Holds the five settings-screen views as final public fields, which the implementation subclass
 * fills in its constructor. It also inflates the activity_setting layout into such a binding.
 * Callers reach the views through these fields once inflate returns.
 */
package com.ralriren.tienbac.emoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralriren.tienbac.emoji.R;

/**
 * Binding of activity_setting, in the form data binding generates.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout feedback;

  @NonNull
  public final LinearLayout privacy;

  @NonNull
  public final LinearLayout rate;

  @NonNull
  public final LinearLayout share;

  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, LinearLayout feedback, LinearLayout privacy, LinearLayout rate,
      LinearLayout share) {
    // _localFieldCount is the number of observed fields; the implementation subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.feedback = feedback;
    this.privacy = privacy;
    this.rate = rate;
    this.share = share;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the component set as the default in DataBindingUtil, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false for attach, the inflated root is not added to any view group;
    // the caller places it, for instance with setContentView of getRoot().
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }
}
