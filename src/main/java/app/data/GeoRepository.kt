package app.data

import app.query.params.FindCountriesParam
import app.query.params.FindProvincesParam
import kotlinx.coroutines.flow.Flow
import app.api.model.Country
import app.model.Province

/**
 * Supplies country and province lists as Flows or as one-shot suspending calls.
 */
interface GeoRepository {

    /**
     * Returns a flow of [Country] lists for the specified filter and data source.
     *
     * @param param Filtering parameters.
     * @param source Data source selection.
     * @return [Flow] of [Country] lists.
     */
    fun getCountries(param: FindCountriesParam, source: DataSource?): Flow<List<Country>>

    /** Returns data asynchronously. */
    suspend fun getCountriesSuspend(
        param: FindCountriesParam,
        source: DataSource? = null
    ): List<Country>

    /**
     * Observes provinces.
     *
     * @param param Filtering parameters.
     * @param source Target data source.
     * @return Flow emitting province list.
     */
    fun getProvinces(param: FindProvincesParam, source: DataSource?): Flow<List<Province>>

    /** Returns data asynchronously. */
    suspend fun getProvincesSuspend(
        param: FindProvincesParam,
        source: DataSource? = null
    ): List<Province>
}
