/*
 * Callback pair for showing a progress indicator, optionally with a scrim, and hiding it again.
 */
package com.fenrinix.ui.callbacks;

public interface IAPIProgressCallback {
    void onShowAPIProgress(boolean showScrim);

    void onHideAPIProgress();
}
