/*
 * Carries the reply's visits, empty until set, and a shared comparator that sorts visits by start
 * time.
 */
package com.weldaza.fma.model

/** Reply of the SOAP call that the name gives. */
class GetVisitsResponse : BaseLorreNorResponse() {
    var visits: List<Visit> = emptyList()

    companion object {
        /** Earliest start first; visits without a start time go last. */
        @JvmStatic
        fun getVisitComparatorByDate(): Comparator<Visit> = compareBy(nullsLast()) { it.startDateTime }
    }
}
