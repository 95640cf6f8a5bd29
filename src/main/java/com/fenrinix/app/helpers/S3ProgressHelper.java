/*
 * Tracks media transfer progress per local message id in an in-memory list. An id added through
 * addToProgressListIfMissing starts in the started state, so isInProgress reports true for it
 * until removeFromProgressList drops it. Every lookup is a linear scan of the list, and an unknown
 * id yields a null status.
 */
package com.fenrinix.app.helpers;

import android.util.Log;

import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.util.Util;
import com.fenrinix.ui.callbacks.IS3ProgressList;

import java.util.ArrayList;
import java.util.Iterator;

public class S3ProgressHelper implements IS3ProgressList {

    String TAG = Util.getTAG(S3ProgressHelper.class);
    /**
     * Holds at most one item per id, since adds skip ids already present; items keep their
     * insertion order.
     */
    ArrayList<S3ProgressListItem> s3ProgressList = new ArrayList<>();

    public S3ProgressHelper() {

    }

    @Override
    public void addToProgressListIfMissing(long localMessageId) {

        S3ProgressListItem foundItem = null;
        Iterator<S3ProgressListItem> it = s3ProgressList.iterator();
        while (it.hasNext()) {
            S3ProgressListItem s3ProgressListItem = it.next();
            if (s3ProgressListItem.localMessageId == localMessageId) {
                foundItem = s3ProgressListItem;
                break;
            }
        }
        // Duplicate adds are ignored, so adding id 7 twice leaves one item.
        if (foundItem == null) {
            S3ProgressListItem s3ProgressListItem = new S3ProgressListItem(localMessageId);
            s3ProgressList.add(s3ProgressListItem);
        }
    }

    @Override
    public boolean isInProgress(long localMessageId) {
        MediaCloudProgressState cloudDisplayProgress = getProgressStatus(localMessageId);
        // A null status for an unknown id gives false.
        if (cloudDisplayProgress != null && cloudDisplayProgress == MediaCloudProgressState.started) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setProgressStatus(long localMessageId, MediaCloudProgressState cloudDisplayProgress) {
        // Only looks the item up; the stored status is left unchanged.
        getProgressStatus(localMessageId);

    }

    public void removeFromProgressList(long localMessageId) {

        // -1 marks "not found". The int index makes the call below use remove(int); passing the
        // long id would box it and call remove(Object), which never matches an item.
        int index = -1;
        int position = 0;
        Iterator<S3ProgressListItem> it = s3ProgressList.iterator();
        while (it.hasNext()) {
            S3ProgressListItem s3ProgressListItem = it.next();
            if (s3ProgressListItem.localMessageId == localMessageId) {
                index = position;
                break;
            }
            position++;
        }
        if (index > -1) {
            Log.d("progress list: ", " removed message Id : "+localMessageId);
            s3ProgressList.remove(index);
        } else {
            Log.d("progress list: ", " not found message Id : "+localMessageId);
        }
    }

    @Override
    public MediaCloudProgressState getProgressStatus(long localMessageId) {
        Iterator<S3ProgressListItem> it = s3ProgressList.iterator();
        while (it.hasNext()) {
            S3ProgressListItem s3ProgressListItem = it.next();
            if (s3ProgressListItem.localMessageId == localMessageId) {
                // Returns the first match, which is the only one given the no-duplicate rule.
                return s3ProgressListItem.progressStatus;
            }
        }
        return null;
    }

    private class S3ProgressListItem {
        long localMessageId;
        /**
         * New items start as started, the only value isInProgress checks for.
         */
        MediaCloudProgressState progressStatus = MediaCloudProgressState.started;

        public S3ProgressListItem(long localMessageId) {
            this.localMessageId = localMessageId;
        }
    }

    private boolean downloadHasStarted(long localMessageId) {
        // Same test as isInProgress.
        MediaCloudProgressState cloudDisplayProgress = getProgressStatus(localMessageId);
        if (cloudDisplayProgress != null && cloudDisplayProgress == MediaCloudProgressState.started)
            return true;
        else
            return false;
    }


}
