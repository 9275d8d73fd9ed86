/*
 * Treats a field of any type as filled only when it is Loaded or Edited; null and other descriptor
 * states give false.
 */
package app.profile.form

import formstate.FieldDescriptor

object SetFilter : (FieldDescriptor<*>?) -> Boolean {

    override fun invoke(field: FieldDescriptor<*>?) = field.isFilled()

    private fun FieldDescriptor<*>?.isFilled() = this is FieldDescriptor.Loaded || this is FieldDescriptor.Edited

}
