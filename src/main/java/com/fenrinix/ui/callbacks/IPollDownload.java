/*
 * Callback asking the host to download a poll identified by its cloud id and cloud key.
 */
package com.fenrinix.ui.callbacks;

public interface IPollDownload {
    void onPollDownloadRequest(long cloudId, String cloudKey);
}
