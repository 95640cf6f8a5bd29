package com.beldanex.libs.locationfetcher.impl.util

import arrow.core.Either
import arrow.core.NonEmptyList
import arrow.core.None
import arrow.core.Validated
import arrow.core.left
import arrow.core.right
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

/**
 * Maps each boolean to a valid [None] when true, or to an invalid [invalid] when false.
 */
fun <T> Flow<Boolean>.asValidatedNelFlow(invalid: T): Flow<Validated<NonEmptyList<T>, None>> =
    mapLatest { isValid -> if (isValid) Validated.validNel(None) else Validated.invalidNel(invalid) }

/**
 * Switches to the flow produced by [transform] for each right value, wrapping its items as right;
 * a left value is re-emitted as is.
 */
inline fun <A, B, R> Flow<Either<A, B>>.flatMapLatestRight(crossinline transform: (B) -> Flow<R>): Flow<Either<A, R>> =
    transformLatest { either -> emitAll(either.fold({ flowOf(it.left()) }, { transform(it).map { it.right() } })) }
