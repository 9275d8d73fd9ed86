/*
 * Contract that hands callers the server environment they should talk to.
 */
package app.model

import app.helpers.ServerEnvironment as LorrenorEnvironment

interface ApiProvider {
    fun getApi(): LorrenorEnvironment

}
