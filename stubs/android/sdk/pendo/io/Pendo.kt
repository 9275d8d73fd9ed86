// Stand-in for the outside SDK Pendo (sdk.pendo.io, a remote in-app guidance and analytics service
// that needs the maker's Pendo key). It does nothing remote: it only keeps the last values set.
package sdk.pendo.io

import android.content.Context

object Pendo {
    var appKey: String? = null
        private set
    var visitorId: String? = null
        private set
    var accountId: String? = null
        private set

    /** [options]: the SDK's init options; the app passes none. */
    @JvmStatic
    fun initSDK(context: Context, appKey: String, options: Any?) {
        this.appKey = appKey
    }

    @JvmStatic
    fun switchVisitor(
        visitorId: String?,
        accountId: String?,
        visitorData: Map<String, Any>?,
        accountData: Map<String, Any>?
    ) {
        this.visitorId = visitorId
        this.accountId = accountId
    }

    @JvmStatic
    fun clearVisitor() {
        visitorId = null
        accountId = null
    }
}
