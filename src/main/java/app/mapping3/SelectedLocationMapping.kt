package app.mapping3

import app.api.model.Contact
import app.api.model.GymContacts
import app.remote.model.GymInfo

/** A gym's details back in the gym reply's form: its name, site and location ids as its contact, and its promotion groups. */
fun toOrderDto(gymInfo: GymInfo): app.api.model.GymInfo = app.api.model.GymInfo(
    contacts = GymContacts(
        contact = Contact(
            title = gymInfo.name, address = null, address2 = null, comments = null, latitude = null,
            longitude = null, phone = null, email = null, website = null, monday = null, tuesday = null,
            wednesday = null, thursday = null, friday = null, saturday = null, sunday = null,
            extraLinks = null, siteId = gymInfo.siteId.toString(), locationId = gymInfo.locationId,
        ),
    ),
    settings = null,
    liveEdit = null,
    promoGroups = gymInfo.info.promoGroups,
)
