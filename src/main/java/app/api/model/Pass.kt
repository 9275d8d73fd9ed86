/*
 * Describes a pass or session package read from JSON, with dates kept as raw strings that are not
 * parsed here.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

/**
 * Every key is PascalCase only, with no alternate names, so camelCase JSON leaves these properties
 * null. All session counts, ids and flags are nullable, so callers cannot assume that a field was
 * sent.
 */
data class Pass(
    @SerializedName("Id") val id: Long?,
    @SerializedName("ProductId") val productId: Long?,
    @SerializedName("Name") val name: String?,
    @SerializedName("TotalSessions") val totalSessions: Int?,
    @SerializedName("SessionsRemaining") val sessionsRemaining: Int?,
    @SerializedName("ExpirationDate") val expirationDate: String?,
    @SerializedName("ActivatedDate") val activatedDate: String?,
    @SerializedName("PaymentDate") val paymentDate: String?,
    @SerializedName("IsUnlimited") val isUnlimited: Boolean?,
    @SerializedName("ProgramId") val programId: Int?,
    @SerializedName("ProgramType") val programType: String?,
    @SerializedName("SiteName") val siteName: String?,
    @SerializedName("SiteId") val siteId: Long?,
    @SerializedName("ClientId") val clientId: Long?,
    @SerializedName("MasterLocationIdLastBookedAt") val masterLocationIdLastBookedAt: Long?,
)
