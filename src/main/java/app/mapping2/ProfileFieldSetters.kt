/*
 * Gives each selectable profile field a function that writes its Boolean flag onto a
 * ProfileFieldSelection and does nothing else, so a selection is built with one call per field.
 * The setters are internal and are only visible inside this module.
 */
package app.mapping2

// The setters that RequiredFieldMappers calls on the selection builder, one per selectable field.

internal fun ProfileFieldSelection.setAddress(value: Boolean) { address = value }
internal fun ProfileFieldSelection.setCity(value: Boolean) { city = value }
internal fun ProfileFieldSelection.setState(value: Boolean) { state = value }
internal fun ProfileFieldSelection.setPostalCode(value: Boolean) { postalCode = value }
internal fun ProfileFieldSelection.setBirthDate(value: Boolean) { birthDate = value }
internal fun ProfileFieldSelection.setGender(value: Boolean) { gender = value }
/**
 * Home, work and mobile phone are separate flags, and each is set on its own.
 */
internal fun ProfileFieldSelection.setHomePhone(value: Boolean) { homePhone = value }
internal fun ProfileFieldSelection.setWorkPhone(value: Boolean) { workPhone = value }
internal fun ProfileFieldSelection.setMobilePhone(value: Boolean) { mobilePhone = value }
internal fun ProfileFieldSelection.setEmergencyContact(value: Boolean) { emergencyContact = value }
internal fun ProfileFieldSelection.setMiddleName(value: Boolean) { middleName = value }
internal fun ProfileFieldSelection.setReferredBy(value: Boolean) { referredBy = value }
