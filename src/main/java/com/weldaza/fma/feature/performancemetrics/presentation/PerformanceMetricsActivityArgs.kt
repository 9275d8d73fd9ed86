/*
 * Holds the arguments for the performance metrics screen and rebuilds them from a Bundle.
 * fromBundle reads each key in turn and throws IllegalArgumentException on the first one that is
 * missing or, for a string, null. It requires siteId and all four strings, while visitId falls
 * back to 0 when absent, matching the constructor default.
 */
package com.weldaza.fma.feature.performancemetrics.presentation

import android.os.Bundle

import androidx.navigation.NavArgs

data class PerformanceMetricsActivityArgs(
    val siteId: Long,
    val className: String,
    val classDateTime: String,
    val classDuration: String,
    val classDurationDescription: String,
    val visitId: Long=0
) : NavArgs {
    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun fromBundle(bundle: Bundle): PerformanceMetricsActivityArgs {
            // Points the bundle at this class's loader before any value is read, so unparcelling
            // resolves against the app's classes.
            bundle.classLoader = PerformanceMetricsActivityArgs::class.java.classLoader
            val __siteId : Long
            if (bundle.containsKey("siteId")) {
                // If the key holds a value of another type, Bundle.getLong returns 0 instead of
                // throwing.
                __siteId = bundle.getLong("siteId")
            } else {
                throw IllegalArgumentException("Required argument \"siteId\" is missing and does not have an android:defaultValue")
            }
            val __className : String?
            if (bundle.containsKey("className")) {
                __className = bundle.getString("className")
                // A key that is present but holds null is rejected as well, because every string
                // property here is non-null.
                if (__className == null) {
                    throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
            }
            val __classDateTime : String?
            if (bundle.containsKey("classDateTime")) {
                __classDateTime = bundle.getString("classDateTime")
                if (__classDateTime == null) {
                    throw IllegalArgumentException("Argument \"classDateTime\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"classDateTime\" is missing and does not have an android:defaultValue")
            }
            val __classDuration : String?
            if (bundle.containsKey("classDuration")) {
                __classDuration = bundle.getString("classDuration")
                if (__classDuration == null) {
                    throw IllegalArgumentException("Argument \"classDuration\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"classDuration\" is missing and does not have an android:defaultValue")
            }
            val __classDurationDescription : String?
            if (bundle.containsKey("classDurationDescription")) {
                __classDurationDescription = bundle.getString("classDurationDescription")
                if (__classDurationDescription == null) {
                    throw IllegalArgumentException("Argument \"classDurationDescription\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"classDurationDescription\" is missing and does not have an android:defaultValue")
            }
            val __visitId : Long
            // visitId is the only optional argument, so its absence is not an error.
            if (bundle.containsKey("visitId")) {
                __visitId = bundle.getLong("visitId")
            } else {
                __visitId = 0
            }
            // The order of the arguments follows the constructor's parameter order.
            return PerformanceMetricsActivityArgs(__siteId, __className, __classDateTime, __classDuration, __classDurationDescription, __visitId)
        }
    }
}
