/*
 * Bundles what a token refresher needs and also serves as TokenStorage, forwarding getToken and
 * saveToken unchanged to the private delegate.
 */
package auth.oauth

import com.mindbodyonline.android.auth.okhttp.domain.model.AccessToken
import com.mindbodyonline.android.auth.okhttp.domain.model.ClientConfiguration
import errors.ErrorResult
import java.util.concurrent.TimeUnit
import okhttp3.Response

data class OAuthTokenParam(
    val clientConfiguration: ClientConfiguration,
    private val storageDelegate: TokenStorage,
    val onTokenDroppedListener: () -> Unit,
    val refreshBuffer: Long,
    val refreshBufferUnits: TimeUnit,
    val refreshTokenGrantFactory: RefreshTokenGrant = clientConfiguration.createRefreshGrantFactory(),
    val tokenErrorHandler: (Exception) -> ErrorResult = errorMapper,
    val resourceErrorHandler: (Response) -> Boolean = unauthorizedPredicate
) : TokenStorage {

    override fun getToken(): AccessToken = storageDelegate.getToken()

    override fun saveToken(token: AccessToken?) = storageDelegate.saveToken(token)
}
