/*
 * ClassDetailsMapper chooses Alternate when the class data is flagged as a substitute, and Found
 * otherwise.
 */
package app.model

import com.weldaza.fma.model.Staff

/** Who teaches a class: its own staff member, or a substitute (Alternate). */
sealed class ClassStaffResult {
    data class Found(val staff: Staff) : ClassStaffResult()
    data class Alternate(val staff: Staff) : ClassStaffResult()
}
