package auth.oauth

/** The refresh settings and token storage of an OAuth client, under the name Providers uses. */
typealias TokenParam = OAuthTokenParam
