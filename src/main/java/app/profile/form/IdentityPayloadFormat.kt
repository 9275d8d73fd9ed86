package app.profile.form

import app.api.model.IdentityJwtPayload

/** The member that an identity payload names, as a profile shows them: first and last name. */
fun format(payload: IdentityJwtPayload): String = "${payload.firstName} ${payload.lastName}".trim()
