/*
 * Enumerates lowercase progress states: retry, started, success, and two failure kinds.
 */
package com.fenrinix.common.constants;

public enum MediaCloudProgressState {

    retry,
    started,
    success,
    network_failure,
    disk_space_issue;

    private MediaCloudProgressState() {
    }
}
