/*
 * Finds the fourteen id-bearing views of the edit-picture layout and hands them to the superclass
 * fields, with no data to bind. mapBindings fills a 15-slot array, slot 0 the root and slots 1 to
 * 14 from the id table. The private constructor casts each slot to its view type, in the
 * superclass's parameter order. The dirty flag only records whether the single scheduled pass has
 * run.
 */
package com.ralriren.tienbac.emoji.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralriren.tienbac.emoji.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Binding of activity_edit_picture, in the form data binding generates. The layout binds no
 * variables, so it only maps the views with ids.
 */
public class ActivityEditPictureBindingImpl extends ActivityEditPictureBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Each number is the slot mapBindings puts that view in, and the private constructor casts the
    // slot with the same number. A number changed here must be changed in the cast too: back at 1
    // is read as bindings[1], an ImageView.
    sViewsWithIds.put(R.id.back, 1);
    sViewsWithIds.put(R.id.camera, 2);
    sViewsWithIds.put(R.id.cancel_filter, 3);
    sViewsWithIds.put(R.id.download_process, 4);
    sViewsWithIds.put(R.id.filter_layout, 5);
    sViewsWithIds.put(R.id.photo_editor, 6);
    sViewsWithIds.put(R.id.pick_image, 7);
    sViewsWithIds.put(R.id.redo, 8);
    sViewsWithIds.put(R.id.rvFilterView, 9);
    sViewsWithIds.put(R.id.rv_tool, 10);
    sViewsWithIds.put(R.id.save, 11);
    sViewsWithIds.put(R.id.share, 12);
    sViewsWithIds.put(R.id.title, 13);
    sViewsWithIds.put(R.id.undo, 14);
  }

  /**
   * All bits are set until the constructor's invalidateAll narrows this to one bit; any non-zero
   * value means a binding pass is pending.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityEditPictureBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 15 is the slot count, the root plus the 14 ids in the table; an id added to the table needs
    // a larger count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private ActivityEditPictureBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2],
        (ImageView) bindings[3], (ProgressBar) bindings[4], (LinearLayout) bindings[5],
        (PhotoEditorView) bindings[6], (ImageView) bindings[7], (ImageView) bindings[8],
        (RecyclerView) bindings[9], (RecyclerView) bindings[10], (ImageView) bindings[11],
        (ImageView) bindings[12], (TextView) bindings[13], (ImageView) bindings[14]);
    ((View) bindings[0]).setTag(null);
    // Stores this binding on the root view so the root leads back to it; invalidateAll then
    // schedules the first, empty pass.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The flag is shared with hasPendingBindings and executeBindings, which read and clear it
      // under the same lock.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any id and ignores the value, since the layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a change never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing the flag is the whole pass; after it, hasPendingBindings reports false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
}
