/*
 * True only when the String field descriptor is non-null and its isConfidential flag is set.
 */
package app.profile.form

import formstate.FieldDescriptor

object PresentFilter : (FieldDescriptor<String>?) -> Boolean {

    override fun invoke(field: FieldDescriptor<String>?) = field != null && field.isConfidential

}
