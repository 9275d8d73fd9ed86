/*
 * Common shape of the grants that TokenRequestBodyFactory encodes as form bodies.
 */
package auth.requests

/**
 * An OAuth token grant: the form fields (grant_type and its parameters) sent to the token endpoint.
 */
interface AuthorizationRequest {
    val fields: Map<String, String>
}
