/*
 * Maps the claims of a decoded identity token from their short JSON keys, such as iss, sub, aud,
 * exp and nbf, to readable properties. The overridden ones satisfy the JwtClaims contract. Time
 * claims stay strings and are not parsed here.
 */
package app.api.model

import com.google.gson.annotations.SerializedName
import auth.JwtClaims

/**
 * username and legacyIdentifier are private, so only this class can read them. Gson does not
 * enforce the non-null types when a claim is missing.
 */
data class IdentityJwtPayload(
    @SerializedName(value = "nameid")
    private val username: String,
    @SerializedName(value = "email")
    val email: String,
    @SerializedName(value = "given_name")
    val firstName: String,
    @SerializedName(value = "family_name")
    val lastName: String,
    @SerializedName(value = "legacy_identifier")
    private val legacyIdentifier: String,
    @SerializedName(value = "iss")
    override val issuer: String,
    @SerializedName(value = "sub")
    override val subject: String,
    @SerializedName(value = "aud")
    override val audience: List<String>,
    @SerializedName(value = "exp")
    override val expiresAt: String,
    @SerializedName(value = "nbf")
    override val notBefore: String,
    @SerializedName(value = "auth_time")
    override val issuedAt: String?,
    @SerializedName(value = "client_https://auth.mindbodyonline.com/claims/OAuthClientConfiguration")
    override val id: String?,
): JwtClaims
