package com.beldanex.libs.locationfetcher.impl.util

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.HandlerThread
import com.beldanex.libs.locationfetcher.LocationFetcher
import com.beldanex.libs.locationfetcher.impl.entity.ApiHolder
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * One location fetch: its own thread receives the providers' updates until [cancelContext].
 */
internal class LocationContext(
    private val apiHolder: ApiHolder,
    private val locationRequest: LocationRequest,
) {
    private val thread = HandlerThread("LocationContext").apply { start() }

    val dispatcher = Handler(thread.looper).asCoroutineDispatcher()

    fun Iterable<LocationFetcher.Provider>.asLocationFlows(): List<Flow<Location>> = map { it.asLocationFlow() }

    @SuppressLint("MissingPermission")
    private fun LocationFetcher.Provider.asLocationFlow(): Flow<Location> = callbackFlow {
        when (this@asLocationFlow) {
            LocationFetcher.Provider.Fused -> {
                val callback = object : LocationCallback() {
                    override fun onLocationResult(result: LocationResult) {
                        result.locations.forEach { trySend(it) }
                    }
                }
                apiHolder.fusedLocationProviderClient.requestLocationUpdates(locationRequest, callback, thread.looper)
                awaitClose { apiHolder.fusedLocationProviderClient.removeLocationUpdates(callback) }
            }
            else -> {
                val listener = LocationListener { trySend(it) }
                val provider = if (this@asLocationFlow == LocationFetcher.Provider.GPS) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER
                apiHolder.locationManager.requestLocationUpdates(
                    provider, locationRequest.intervalMillis, locationRequest.minUpdateDistanceMeters, listener, thread.looper,
                )
                awaitClose { apiHolder.locationManager.removeUpdates(listener) }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun cancelContext(cause: Throwable?) {
        thread.quitSafely()
    }
}
