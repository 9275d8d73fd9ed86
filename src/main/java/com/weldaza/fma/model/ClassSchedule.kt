/*
 * Builds an immutable, serializable record of one class schedule or enrollment from a Builder that
 * the parser fills one setter at a time. Dates and times arrive as text and are parsed only in the
 * constructor, so build() is where malformed text surfaces. The week days travel as a seven-slot
 * boolean array, Sunday first, which is copied at build so the built object doesn't share the
 * builder's array.
 */
package com.weldaza.fma.model

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A recurring class or enrollment: its dates, times and week days. */
class ClassSchedule private constructor(builder: Builder) : Serializable {
    val id: Int? = builder.id
    val semesterId: Int? = builder.semesterId
    /**
     * Start and end dates and times all go through parse, so each is null when its text is null or
     * shorter than 19 characters.
     */
    val startDate: Date? = parse(builder.startDateString)
    val endDate: Date? = parse(builder.endDateString)
    val startTime: Date? = parse(builder.startTimeString)
    val endTime: Date? = parse(builder.endTimeString)
    val classDescription: ClassDescription? = builder.classDescription
    val staff: Staff? = builder.staff
    val location: Location? = builder.location
    val classes: List<ClassData>? = builder.classes
    val clients: List<Client>? = builder.clients
    val messages: List<String>? = builder.messages
    val action: String? = builder.action
    val isAvailable: Boolean = builder.available
    /**
     * A copy, so setting a day on the same Builder after build() leaves this schedule unchanged.
     */
    val days: BooleanArray = builder.days.copyOf()

    /** Setters named as the parser calls them; dates and times stay text until build. */
    class Builder {
        internal var id: Int? = null
        internal var semesterId: Int? = null
        internal var startDateString: String? = null
        internal var endDateString: String? = null
        internal var startTimeString: String? = null
        internal var endTimeString: String? = null
        internal var classDescription: ClassDescription? = null
        internal var staff: Staff? = null
        internal var location: Location? = null
        internal var classes: List<ClassData>? = null
        internal var clients: List<Client>? = null
        internal var messages: List<String>? = null
        internal var action: String? = null
        internal var available: Boolean = false
        /** Sunday first, as Calendar.DAY_OF_WEEK - 1. */
        internal val days = BooleanArray(7)

        fun setId(value: Int?) = apply { id = value }
        fun setSemesterId(value: Int?) = apply { semesterId = value }
        fun setStartDateString(value: String?) = apply { startDateString = value }
        fun setEndDateString(value: String?) = apply { endDateString = value }
        fun setStartTimeString(value: String?) = apply { startTimeString = value }
        fun setEndTimeString(value: String?) = apply { endTimeString = value }
        fun setClassDescription(value: ClassDescription?) = apply { classDescription = value }
        fun setStaff(value: Staff?) = apply { staff = value }
        fun setLocation(value: Location?) = apply { location = value }
        fun setClasses(value: List<ClassData>?) = apply { classes = value }
        fun setClients(value: List<Client>?) = apply { clients = value }
        fun setMessages(value: List<String>?) = apply { messages = value }
        fun setAction(value: String?) = apply { action = value }
        fun setAvailable(value: Boolean) = apply { available = value }
        // Each day setter writes one fixed slot, Sunday at 0 through Saturday at 6; days never set
        // stay false.
        fun setDaySunday(value: Boolean) = apply { days[0] = value }
        fun setDayMonday(value: Boolean) = apply { days[1] = value }
        fun setDayTuesday(value: Boolean) = apply { days[2] = value }
        fun setDayWednesday(value: Boolean) = apply { days[3] = value }
        fun setDayThursday(value: Boolean) = apply { days[4] = value }
        fun setDayFriday(value: Boolean) = apply { days[5] = value }
        fun setDaySaturday(value: Boolean) = apply { days[6] = value }
        fun build() = ClassSchedule(this)
    }

    private companion object {
        /**
         * Reads only the first 19 characters, so text like yyyy-MM-ddTHH:mm:ss.SSS loses its
         * fraction and any zone suffix, and the rest is read in the device's default time zone.
         * Text that doesn't start with that pattern makes parse throw ParseException. A new
         * formatter per call keeps calls from sharing formatter state.
         */
        fun parse(text: String?): Date? = text?.takeIf { it.length >= 19 }?.let {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(it.substring(0, 19))
        }
    }
}
