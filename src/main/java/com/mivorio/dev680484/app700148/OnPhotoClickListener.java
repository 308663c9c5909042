/*
 * Callback that receives the position of the clicked photo.
 */
package com.mivorio.dev680484.app700148;

public interface OnPhotoClickListener {
    void onPhotoClick(int index);
}
