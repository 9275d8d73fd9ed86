package app.data

import app.query.params.ContractQuery
import kotlinx.coroutines.flow.Flow
import app.remote.model.Contract

/**
 * Streams contracts filtered by query parameters from the given data source.
 */
interface ContractRepository {

    /**
     * Streams a list of [Contract] resources that match the supplied [params] from the requested
     * [source].
     *
     * @param [params] Filtering parameters.
     * @param [source] Where the data is read from.
     * @return [Flow] that emits the matching contracts.
     */
    fun getContracts(params: ContractQuery, source: DataSource): Flow<List<Contract>>
}
