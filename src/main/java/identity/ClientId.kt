package identity

import java.io.Serializable

/** A client's id at the account (connect) service. */
data class ClientId(val value: String) : Serializable {
    companion object {
        @JvmStatic
        fun of(value: String): ClientId = ClientId(value)
    }
}
