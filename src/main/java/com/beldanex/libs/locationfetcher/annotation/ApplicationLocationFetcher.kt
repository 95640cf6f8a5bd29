/*
 * A second qualifier for a same-typed binding; binary retention keeps it in class files but hides
 * it from reflection.
 */
package com.beldanex.libs.locationfetcher.annotation

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class ApplicationLocationFetcher
