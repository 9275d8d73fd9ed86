package vm

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/** The application context that Koin was started with, as [scope] holds it. */
fun appContext(scope: Scope): Context = scope.androidContext()
