package app.mapping2

import app.api.model.CheckUserResponse
import app.model.OwnerSettings
import com.weldaza.fma.model.WapGlobalSettings

/** The owner's reply as its settings; missing global settings take WapGlobalSettings' defaults. */
fun CheckUserResponse.toOwnerSettings(ownerId: Int): OwnerSettings = OwnerSettings(
    settings = (globalSettings ?: WapGlobalSettings()).toGlobalSettings(ownerId),
)
