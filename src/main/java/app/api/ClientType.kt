/*
 * Kinds of client a spot can be reserved for; MEMBER is the only one.
 */
package app.api

/**
 * Who a spot reservation is made for.
 */
enum class ClientType {
    MEMBER
}
