/*
 * Selects what a login form check covers: one field, or the whole form.
 */
package app.loginparams

/** The part of the login form to validate: one field or the whole form. */
enum class FormField {
    USERNAME,
    PASSWORD,
    FORM,
}
