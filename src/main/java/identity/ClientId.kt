/*
 * Wraps the client id string so it cannot be mixed up with other ids; Serializable lets it be
 * written with Java serialization.
 */
package identity

import java.io.Serializable

/** A client's id at the account (connect) service. */
data class ClientId(val value: String) : Serializable {
    /** The id itself, as requests send it. */
    override fun toString(): String = value

    /**
     * JvmStatic lets Java call these as ClientId.of and ClientId.empty.
     */
    companion object {
        @JvmStatic
        fun of(value: String): ClientId = ClientId(value)

        /** No client (no one signed in). */
        @JvmStatic
        fun empty(): ClientId = ClientId("")
    }
}
