/*
 * A person's first and last name, both required and non-null.
 */
package model

data class Profile(val firstName: String, val lastName: String)
