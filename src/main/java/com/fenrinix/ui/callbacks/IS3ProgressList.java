/*
 * Registry of MediaCloudProgressState values keyed by entity id: check whether an entity is in
 * progress, add it once, and read or set its state.
 */
package com.fenrinix.ui.callbacks;

import com.fenrinix.common.constants.MediaCloudProgressState;

public interface IS3ProgressList {
    boolean isInProgress(long entityId);
    void addToProgressListIfMissing(long entityId);
    MediaCloudProgressState getProgressStatus(long entityId);
    void setProgressStatus(long entityId, MediaCloudProgressState state);
}
