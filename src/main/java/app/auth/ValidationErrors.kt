/*
 * An AppError holding a private list of validation results, with no accessors.
 */
package app.auth

import app.error.AppError
import app.validation.ValidationResult

class ValidationErrors(
  private val validationResults: List<ValidationResult>
) : AppError() {
}
