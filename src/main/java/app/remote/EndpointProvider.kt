/*
 * Supplies the current server environment by delegating to UrlBuilder's static lookup on each
 * call.
 */
package app.remote

import app.helpers.ServerEnvironment
import app.helpers.UrlBuilder
import app.model.ApiProvider

class EndpointProvider : ApiProvider {
    override fun getApi(): ServerEnvironment {
        return UrlBuilder.getEnvironment()
    }
}
