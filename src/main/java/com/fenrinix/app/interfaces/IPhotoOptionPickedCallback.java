/*
 * Reports the chosen photo source: camera, gallery with a mode value, or cancel.
 */
package com.fenrinix.app.interfaces;

public interface IPhotoOptionPickedCallback {
    public void onShowCamera();
    public void onShowGallery(int galleryMode);

    public void onCancel();
}
