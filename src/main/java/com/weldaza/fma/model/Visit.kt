/*
 * Describes one booking and can travel both as a Serializable and as a Parcelable that wraps its
 * serialized form. Its identity is its id alone.
 */
package com.weldaza.fma.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.Calendar
import java.util.Date

/** A client's booking of a class or appointment. */
class Visit : Serializable, Parcelable {
    var id: Long = 0
    var classId: Int? = null
    var appointmentId: Int? = null
    var name: String? = null
    var startDateTime: Date? = null
    var endDateTime: Date? = null
    var signedIn: Boolean? = null
    var webSignup: Boolean = false
    var lateCancelled: Boolean = false
    var staff: Staff? = null
    var location: Location? = null

    /** An enrollment whose time is not set yet starts at midnight. */
    val isVisitTimeTBD: Boolean
        get() = startDateTime?.let { date ->
            Calendar.getInstance().apply { time = date }.let {
                // Reads the start in the device's default zone. A start at 00:00, whatever its
                // seconds, counts as not yet set, while 09:15 doesn't. A null start also counts as
                // not set.
                it.get(Calendar.HOUR_OF_DAY) == 0 && it.get(Calendar.MINUTE) == 0
            }
        } ?: true

    /** One visit, whichever copy: its notification slot comes from this hash. */
    override fun equals(other: Any?): Boolean = other is Visit && other.id == id

    /**
     * Hashes the id alone, matching equals, so copies with the same id land in one hash slot.
     */
    override fun hashCode(): Int = id.hashCode()

    /** Travels in intents (notification actions) as its serialized form. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(this)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Visit> {
            // Reads back what writeToParcel wrote and casts it to Visit.
            override fun createFromParcel(source: Parcel): Visit = source.readSerializable() as Visit
            override fun newArray(size: Int): Array<Visit?> = arrayOfNulls(size)
        }
    }
}
