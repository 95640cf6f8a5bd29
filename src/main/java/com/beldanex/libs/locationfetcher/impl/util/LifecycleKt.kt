package com.beldanex.libs.locationfetcher.impl.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Runs a section of code on lifecycle changes.
 * @param onEnter Runs each time the lifecycle enters this [state].
 * @param onLeave Runs each time the lifecycle leaves this [state].
 */
internal inline fun <reified T: LifecycleOwner> T.onLifecycle(
    state: Lifecycle.State,
    crossinline onEnter: T.() -> Unit,
    crossinline onLeave: T.() -> Unit
) {
    // For example, STARTED gives ON_START and downFrom gives ON_STOP; for INITIALIZED or DESTROYED
    // both are null, so neither callback ever fires.
    val enterState = Lifecycle.Event.upTo(state)
    val leaveState = Lifecycle.Event.downFrom(state)

    val observer = object: LifecycleEventObserver {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            (owner as? T)?.run {
                when (event) {
                    enterState -> onEnter()
                    leaveState -> onLeave()
                    else -> Unit
                }
            }
        }
    }

    // Adding an observer replays the events up to the current state, so onEnter runs right away if
    // the owner is already in state.
    lifecycle.addObserver(observer)
}

/**
 * State flow holding the value of [valueFactory] while the lifecycle is in [state], and null otherwise.
 */
internal inline fun <reified T: LifecycleOwner, U> T.lifecycleMutableStateFlow(
    state: Lifecycle.State,
    crossinline valueFactory: T.() -> U
) = MutableStateFlow<U?>(null).also { flow ->
    onLifecycle(
        state,
        onEnter = { flow.value = valueFactory() },
        onLeave = { flow.value = null }
    )
}

/**
 * Property delegate holding the value of [valueFactory] while the lifecycle is in [state], and null otherwise.
 */
internal inline fun <CLASS, reified T: LifecycleOwner, U> T.lifecycle(
    state: Lifecycle.State,
    crossinline valueFactory: T.() -> U
) = object: ReadOnlyProperty<CLASS, U?> {
    var value: U? = null

    init {
        this@lifecycle.onLifecycle(
            state,
            onEnter = { value = valueFactory() },
            onLeave = { value = null }
        )
    }

    // Null before the first enter event and after each leave event.
    override fun getValue(thisRef: CLASS, property: KProperty<*>) = value
}
