/*
 * Two thin repositories over GeoRepository for address forms. One fetches the countries, the other
 * the provinces of a chosen country.
 */
package app.analytics

import app.api.model.Country
import app.api.model.Province
import app.data.GeoRepository
import app.locations.CountryRequest
import app.query.params.FindCountriesParam
import app.query.params.FindProvincesParam

/** The countries that a profile's address can name. */
class CountryRepository(private val geoRepository: GeoRepository) {
    /**
     * Queries with a default-built param.
     */
    suspend fun fetchCountries(): List<Country> = geoRepository.getCountriesSuspend(FindCountriesParam())
}

/** The provinces (states) of the requested country. */
class ProvinceRepository(private val geoRepository: GeoRepository) {
    /**
     * Each result is rebuilt into the app's Province from its id, name, code and country code.
     */
    suspend fun fetchProvinces(request: CountryRequest): List<Province>? =
        geoRepository.getProvincesSuspend(FindProvincesParam(request.country))
            .map { Province(it.id, it.name, it.code, it.countryCode) }
}
