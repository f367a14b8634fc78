/*
 * Gives screens typed references to the views of activity_edit_picture, so code reaches the photo
 * editor, the tool and filter lists, the progress bar and the buttons without findViewById. Each
 * field is final and is set once, in the constructor, from views the inflater supplies. The static
 * inflate methods create the binding through DataBindingUtil's default component, with no parent
 * view.
 */
package com.ralriren.tienbac.emoji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Binding of activity_edit_picture, in the form data binding generates.
 */
public abstract class ActivityEditPictureBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView camera;

  @NonNull
  public final ImageView cancelFilter;

  @NonNull
  public final ProgressBar downloadProcess;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final PhotoEditorView photoEditor;

  @NonNull
  public final ImageView pickImage;

  @NonNull
  public final ImageView redo;

  @NonNull
  public final RecyclerView rvFilterView;

  @NonNull
  public final RecyclerView rvTool;

  @NonNull
  public final ImageView save;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView undo;

  /**
   * The view arguments come in the same order as the fields. The class is abstract, so only a
   * concrete binding subclass calls this constructor.
   */
  protected ActivityEditPictureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, ImageView camera, ImageView cancelFilter, ProgressBar downloadProcess,
      LinearLayout filterLayout, PhotoEditorView photoEditor, ImageView pickImage, ImageView redo,
      RecyclerView rvFilterView, RecyclerView rvTool, ImageView save, ImageView share,
      TextView title, ImageView undo) {
    // _localFieldCount is passed on to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.camera = camera;
    this.cancelFilter = cancelFilter;
    this.downloadProcess = downloadProcess;
    this.filterLayout = filterLayout;
    this.photoEditor = photoEditor;
    this.pickImage = pickImage;
    this.redo = redo;
    this.rvFilterView = rvFilterView;
    this.rvTool = rvTool;
    this.save = save;
    this.share = share;
    this.title = title;
    this.undo = undo;
  }

  @NonNull
  public static ActivityEditPictureBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload forwards to the one below with the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEditPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned unattached, so the caller
    // must place it, for example with setContentView(binding.getRoot()).
    return ViewDataBinding.<ActivityEditPictureBinding>inflateInternal(inflater, R.layout.activity_edit_picture, null, false, component);
  }
}
