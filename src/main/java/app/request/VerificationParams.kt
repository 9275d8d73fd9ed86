package app.request

/**
 * What app.data.VerificationTokenSource asks a verification token for; its fields come with their
 * users.
 */
class VerificationParams
