/*
 * Koin factory returning a ClassRepository built from two dependencies that the scope resolves by
 * parameter type.
 */
package app.di

import app.domain.ClassRepository
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PairBinding : Function2<Scope, ParametersHolder, ClassRepository> {
  override fun invoke(p1: Scope, p2: ParametersHolder): ClassRepository = ClassRepository(p1.get(), p1.get())
}
