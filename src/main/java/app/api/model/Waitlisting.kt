/*
 * A waitlist id and position read from JSON in either key casing; a missing key leaves the field
 * at its default 0.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class Waitlisting {

    /**
     * Gson accepts either key; if both are present, the last one read wins.
     */
    @SerializedName(value = "WaitlistId", alternate = ["waitlistId"])
    var id: Long = 0
        private set

    @SerializedName(value = "WaitlistPosition", alternate = ["waitlistPosition"])
    var position: Int = 0
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Waitlisting) return false

        return id == other.id && position == other.position
    }

    override fun hashCode(): Int {
        // Long.hashCode folds the 64-bit id into an Int; position is an Int, so it is added as is.
        var result = id.hashCode()
        result = 31 * result + position
        return result
    }

    override fun toString(): String {
        return "Waitlisting(id=$id, position=$position)"
    }

}
