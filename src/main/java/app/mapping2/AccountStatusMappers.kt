/*
 * Turns the status string of an account status response into the matching AccountStatus variant,
 * copying migration details for the two migration cases.
 */
package app.mapping2

import app.api.model.AccountStatusResponse
import domain.AccountStatus

/**
 * Null email, client id, token or redirect URL become empty strings, and the unauthorized case is
 * built with 0.
 */
internal fun AccountStatusResponse.toAccountStatus(): AccountStatus =
    when (status) {
        "account-locked" -> AccountStatus.AccountLocked
        "account-unverified" -> AccountStatus.AccountUnverified
        "unauthorized" -> AccountStatus.Unauthorized(0)
        "external-authentication-failure" -> AccountStatus.ExternalAuthenticationFailure
        "migration-required" -> AccountStatus.MigrationRequired(
            email.orEmpty(),
            clientId.orEmpty(),
            token.orEmpty(),
            redirectUrl.orEmpty()
        )

        "manual-migration-required" -> AccountStatus.ManualMigrationRequired(
            email.orEmpty(),
            clientId.orEmpty(),
            token.orEmpty(),
            redirectUrl.orEmpty()
        )

        else -> {
            // Any unlisted or null status lands here, carrying the response message or an empty
            // string.
            AccountStatus.Unknown(message.orEmpty())
        }
    }
