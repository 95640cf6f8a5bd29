package com.beldanex.libs.locationfetcher

/**
 * Fetches the device's location from the chosen [Provider]s.
 */
interface LocationFetcher {

    /**
     * Where a location comes from: the platform's GPS or network provider, or the fused provider of
     * Google Play services.
     */
    enum class Provider {
        GPS,
        Network,
        Fused,
    }
}
