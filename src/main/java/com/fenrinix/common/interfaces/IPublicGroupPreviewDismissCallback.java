package com.fenrinix.common.interfaces;

/**
 * Told when a public group preview closes, with the public group id it showed.
 */
public interface IPublicGroupPreviewDismissCallback {
    void onPreviewDismiss(String publicGroupId);
}
