/*
 * Contract for loading the GenderOption list that matches a request.
 */
package app.model

import app.params.GenderOptionRequest

interface GenderOptionRepository {
	suspend fun getGenderOptions(
		param: GenderOptionRequest
	): List<GenderOption>
}
