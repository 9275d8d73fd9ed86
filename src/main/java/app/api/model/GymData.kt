/*
 * Wraps one Gym read from the JSON key "Gym"; equality, hashing and toString all delegate to it.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

class GymData {
    @SerializedName("Gym")
    var gym: Gym? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GymData) return false

        return gym == other.gym
    }

    override fun hashCode(): Int {
        // A null gym hashes to 0.
        return gym.hashCode()
    }

    override fun toString(): String {
        return "GymData(gym=$gym)"
    }

}
