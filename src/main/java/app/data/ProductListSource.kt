/*
 * Streams product lists for a query; the source is nullable but has no default.
 */
package app.data

import app.query.params.ProductQuery
import kotlinx.coroutines.flow.Flow
import app.model.ProductItem

interface ProductListSource {

    fun findProducts(
        param: ProductQuery,
        source: DataSource?,
    ): Flow<List<ProductItem>>
}
