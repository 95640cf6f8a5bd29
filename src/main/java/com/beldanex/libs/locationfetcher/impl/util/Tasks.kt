/*
 * Suspends until a Play services Task finishes and returns the Task itself, so callers read its
 * result or exception afterwards.
 */
package com.beldanex.libs.locationfetcher.impl.util

import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend inline fun <T> Task<T>.awaitComplete(): Task<out T> = when {
    // A finished task returns without suspending; otherwise the listener runs on the completing
    // thread, and a cancelled task cancels the coroutine.
    isComplete -> this
    else -> suspendCancellableCoroutine { continuation ->
        addOnCompleteListener(
            { command -> command.run() },
            { task ->
                when {
                    task.isCanceled -> continuation.cancel(CancellationException("Task was cancelled"))
                    else -> continuation.resume(task)
                }
            },
        )
    }
}
