/*
 * Live-edit schedule links and button label; the private scheduleUrl is still compared, hashed and
 * printed by generated members.
 */
package app.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GymLiveEdit(
    @SerializedName("schedule_url") private val scheduleUrl: String?,
    @SerializedName("schedule_direct_url") val fitmetrixUrl: String?,
    @SerializedName("button_name") val buttonName: String?
) : Serializable
