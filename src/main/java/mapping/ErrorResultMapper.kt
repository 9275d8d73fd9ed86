/*
 * Maps a server problem reply onto the account flow's error result, chosen by its type text.
 */
package mapping

import account.ErrorResult
import account.FieldValidationError
import app.api.model.Problem

/**
 * Only the exact texts "conflict" and "invalid-parameter" are recognised; any other text,
 * including one in a different letter case, gives Unknown.
 */
fun Problem.toErrorResult(): ErrorResult =
    when (type) {
        "conflict" -> ErrorResult.Conflict
        "invalid-parameter" -> {
            // A null parameter list falls back to a single Other error carrying the problem
            // detail, while an empty list stays empty.
            val errors = invalidParameters?.map { it.toFieldError() } ?: listOf(
                FieldValidationError.Other(detail ?: "")
            )

            ErrorResult.InvalidParameters(errors)
        }
        else -> ErrorResult.Unknown
    }
