/*
 * Contract for loading an account summary described by a request parameter object.
 */
package app.model

import app.api.model.AccountSummary
import app.params.AccountSummaryRequest

interface AccountRepository {
	suspend fun getAccountSummary(
	params: AccountSummaryRequest
	): AccountSummary

}
