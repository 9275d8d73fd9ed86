package app.di

import app.domain.CancelVisitUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds CancelVisitUseCase by resolving its constructor dependencies from the scope.
 */
object ServiceBinding : Function2<Scope, ParametersHolder, CancelVisitUseCase> {
  /**
   * Injection parameters in p2 are never read.
   */
  override fun invoke(p1: Scope, p2: ParametersHolder) = CancelVisitUseCase(
      p1.get(), p1.get(), p1.get(), p1.get(), p1.get()
  )
}
