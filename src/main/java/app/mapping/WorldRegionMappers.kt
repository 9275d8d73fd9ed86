/*
 * Turns country and province search params into database queries, and entity rows back into API
 * models. Sort terms become pairs of column name and direction in the given order. A province
 * query also carries its country, converted to an entity.
 */
package app.mapping

import app.api.model.Country
import app.data.entity.CountryEntity
import app.domain.CountrySortField
import app.domain.ProvinceSortField
import app.entity.ProvinceEntity
import app.mapping3.toCountryEntity
import app.model.Province
import app.query.CountriesQuery
import app.query.ProvincesQuery
import app.query.params.FindCountriesParam
import app.query.params.FindProvincesParam

/** The country sort terms as ORDER BY terms on the country table's columns. */
fun FindCountriesParam.toCountriesQuery(): CountriesQuery = CountriesQuery(
    comparator = sortOrder.map { (field, ascending) ->
        when (field) {
            // The when is exhaustive, so a new sort field fails to compile until it is given a
            // column.
            CountrySortField.ID -> "id"
            CountrySortField.NAME -> "name"
        } to ascending
    }
)

/** The province sort terms as ORDER BY terms on the province table's columns. */
fun FindProvincesParam.toProvincesQuery(): ProvincesQuery = ProvincesQuery(
    country = country.toCountryEntity(),
    comparator = sortOrder.map { (field, ascending) ->
        when (field) {
            ProvinceSortField.ID -> "id"
            ProvinceSortField.NAME -> "name"
        } to ascending
    }
)

fun List<CountryEntity>.toCountries(): List<Country> =
    map { Country(id = it.id, name = it.name, code = it.code, phoneCode = it.phoneCode) }

/**
 * Province is built by position, so the argument order must follow its constructor.
 */
fun List<ProvinceEntity>.toProvinces(): List<Province> =
    map { Province(it.id, it.name, it.code, it.countryCode, it.countryId) }
