/*
 * Turns a set of location providers into one Flow of Location updates: a LocationContext is built
 * from the ApiHolder and LocationRequest, and the per-provider flows it produces are merged.
 */
package com.beldanex.libs.locationfetcher.impl.util

import android.location.Location
import com.beldanex.libs.locationfetcher.LocationFetcher
import com.beldanex.libs.locationfetcher.impl.entity.ApiHolder
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion

private inline fun <T> locationContext(
    apiHolder: ApiHolder,
    locationRequest: LocationRequest,
    block: LocationContext.() -> T,
): T = LocationContext(apiHolder, locationRequest).block()

internal fun Iterable<LocationFetcher.Provider>.asLocationFlow(
    apiHolder: ApiHolder,
    locationRequest: LocationRequest,
): Flow<Location> = locationContext(apiHolder, locationRequest) {
    // However the merged flow ends (completion, failure or cancellation), its cause goes to
    // cancelContext, and upstream work runs on dispatcher.immediate.
    this@asLocationFlow.asLocationFlows()
        .merge()
        .onCompletion { cause -> cancelContext(cause) }
        .flowOn(dispatcher.immediate)
}
