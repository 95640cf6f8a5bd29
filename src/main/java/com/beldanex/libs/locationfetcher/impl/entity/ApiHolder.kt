package com.beldanex.libs.locationfetcher.impl.entity

import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient

/**
 * The location APIs a fetch runs on.
 */
internal class ApiHolder(
    val locationManager: LocationManager,
    val fusedLocationProviderClient: FusedLocationProviderClient,
)
