/*
 * Defines a javax.inject qualifier so injection can tell apart bindings that share one type.
 */
package com.beldanex.libs.locationfetcher.annotation

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ActivityLocationFetcher
