package app.domainmapping

import app.domain.Account
import entity.StaffEntity

/** A cached staff member as an [Account]; the cache keeps no assistant flag, so it reads false. */
fun StaffEntity.toAccount(): Account = Account(
    id,
    firstName.orEmpty(),
    lastName.orEmpty(),
    imageUrl.orEmpty(),
    bio.orEmpty(),
    false
)
