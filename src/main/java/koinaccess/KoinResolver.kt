/*
 * Wraps Koin's Android lookup in an object, so callers reach a component's Koin instance through
 * one member.
 */
package koinaccess

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.Koin

/**
 * Koin's own lookup for Android components (org.koin.android.ext.android.getKoin), callable as a
 * member.
 */
object KoinResolver {
    fun koinOf(component: ComponentCallbacks): Koin = component.getKoin()
}
