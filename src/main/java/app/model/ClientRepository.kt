/*
 * Contract for fetching a single client described by a request object.
 */
package app.model

import app.params.ClientRequest
import com.weldaza.fma.model.Client

interface ClientRepository {
	suspend fun getClient(
        params: ClientRequest
	): Client
}
