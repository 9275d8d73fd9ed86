package app.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * The app's main preferences file (com.weldaza.namastefitness.shared) is registered under this
 * qualifier.
 */
fun sharedPreferences(): Qualifier = named("sharedPreferences")
