/*
 * Declares a suspending access-token fetch with an optional, nullable data source.
 */
package app.data

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken

interface AccessTokenSource {

    suspend fun retrieveToken(source: DataSource? = null): AccessToken
}
