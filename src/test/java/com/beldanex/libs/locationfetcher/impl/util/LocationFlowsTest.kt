/*
 * Checks under Robolectric that asLocationFlow, given a list holding only the GPS provider and an
 * ApiHolder over the shadowed LocationManager, emits the fixes the shadow simulates. It also
 * checks that the flow drops its listener once collection stops. The test thread first waits for
 * the listener to appear, so the simulated fixes have somewhere to go. It then waits for the
 * two-item collection to finish.
 */
package com.beldanex.libs.locationfetcher.impl.util

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.beldanex.libs.locationfetcher.LocationFetcher
import com.beldanex.libs.locationfetcher.impl.entity.ApiHolder
import com.fenrinix.testutil.TestServer
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The location flow library, and its example: a flow of the GPS provider's locations, collected until enough arrived.
 */
@RunWith(RobolectricTestRunner::class)
class LocationFlowsTest {

    @Test
    fun gpsLocationsArriveAndTheListenerIsRemovedWhenTheFlowCompletes() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val device = shadowOf(locationManager)
        val apiHolder = ApiHolder(locationManager, LocationServices.getFusedLocationProviderClient(context))

        val flow = listOf(LocationFetcher.Provider.GPS).asLocationFlow(apiHolder, LocationRequest.Builder(0L).build())
        // Collecting on Dispatchers.Default leaves the runBlocking thread free for the waits
        // below; take(2) ends collection after the second fix.
        val received = async(Dispatchers.Default) { flow.take(2).toList() }
        TestServer.await { device.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isNotEmpty() }
        // Two fixes, sent in order, whose latitudes are checked in the same order.
        device.simulateLocation(LocationManager.GPS_PROVIDER, at(12.97, 77.59), at(12.98, 77.60))

        // the platform hands locations on through the main looper, which the wait runs
        TestServer.await { received.isCompleted }
        assertEquals(listOf(12.97, 12.98), received.await().map { it.latitude })
        // Stopping collection after two items must unregister the flow's GPS listener.
        TestServer.await { device.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty() }
    }

    /**
     * Each fix carries the GPS provider name and the current time.
     */
    private fun at(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }
}
