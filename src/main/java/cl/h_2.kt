package cl

/**
 * A scope of declarations; [b] is the empty scope, the one left out when scopes are collected.
 */
interface h_2 {
    object b : h_2
}
