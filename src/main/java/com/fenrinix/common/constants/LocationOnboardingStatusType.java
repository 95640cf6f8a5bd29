package com.fenrinix.common.constants;

/**
 *
 * Status based on scan process or any other process executed when onboarding location etc.
 */
public enum LocationOnboardingStatusType {
    /**
     * These constants have no codes, so ordinal() and name() shift if they are reordered or
     * renamed.
     */
    SCAN_IN_PROGRESS,
    RETRY_SCAN_BAD_QUALITY,
    FAILED_GPS_NOT_ON,
    SCAN_SUCCESSFUL,
    LOCATION_CONFIRMED,
    LOCATION_TITLE_SUBMITTED,
    LOCATION_SAVING_DONE
}
