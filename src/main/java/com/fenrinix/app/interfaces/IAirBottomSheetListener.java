/*
 * Single callback signalling that location settings have been switched on.
 */
package com.fenrinix.app.interfaces;

public interface IAirBottomSheetListener {
    void onLocationSettingsOn();
}
