/*
 * A sealed status with only one value, StatusActive.
 */
package model

sealed class Status {
    object StatusActive : Status()
}
