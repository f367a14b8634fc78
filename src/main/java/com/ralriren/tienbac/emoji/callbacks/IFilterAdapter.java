/*
 * Receives the PhotoFilter constant of the row tapped in FilterAdapter.
 */
package com.ralriren.tienbac.emoji.callbacks;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public interface IFilterAdapter {
    void onFilterSelected(PhotoFilter photoFilter);
}
