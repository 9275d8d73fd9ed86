/*
 * Home site and location record filled by Gson reflection, since every setter is private and no
 * constructor takes values. Equality, hashing and toString each cover all five fields, so two
 * instances match only when every field matches.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class HomeLocation {
    @SerializedName("siteId")
    var siteId: Long? = null
        private set

    @SerializedName("siteLocationId")
    var locationId: Long? = null
        private set

    @SerializedName("siteName")
    var siteName: String? = null
        private set

    @SerializedName("locationName")
    var locationName: String? = null
        private set

    @SerializedName("timeZoneId")
    var timeZoneId: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeLocation) return false
        // Compares exactly the fields hashCode combines, so equal objects always hash alike.
        return siteId == other.siteId && locationId == other.locationId && siteName == other.siteName &&
            locationName == other.locationName && timeZoneId == other.timeZoneId
    }

    override fun hashCode(): Int {
        // The nullable hashCode extension maps null to 0, so an instance with all fields null
        // hashes to 0 after each 31 * step.
        var result = siteId.hashCode()
        result = 31 * result + locationId.hashCode()
        result = 31 * result + siteName.hashCode()
        result = 31 * result + locationName.hashCode()
        result = 31 * result + timeZoneId.hashCode()
        return result
    }

    override fun toString(): String {
        return "HomeLocation(siteId=$siteId, locationId=$locationId, siteName=$siteName, " +
            "locationName=$locationName, timeZoneId=$timeZoneId)"
    }

}
