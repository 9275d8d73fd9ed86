/*
 * Turns verification parameters into a token string through one suspending call.
 */
package app.data

import app.request.VerificationParams

interface VerificationTokenSource {

    suspend fun getVerificationToken(verificationParams: VerificationParams): String
}
