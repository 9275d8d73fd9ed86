/*
 * Converts between the API contact wrapper and the domain Site in both directions, with extra
 * links passing through KeyValue.
 */
package app.mapping3

import app.api.model.Contact
import app.api.model.ExtraLink
import app.api.model.GymContacts
import domain.Site

/**
 * A null receiver or a null contact yields a Site with every text field empty, both coordinates
 * 0.0 and no extra links. Each field falls back on its own, so a contact that lacks only some
 * values keeps the rest.
 */
fun GymContacts?.toSite(): Site {
    return Site(
        title = this?.contact?.title ?: "",
        address = this?.contact?.address ?: "",
        address2 = this?.contact?.address2 ?: "",
        comments = this?.contact?.comments ?: "",
        phone = this?.contact?.phone ?: "",
        email = this?.contact?.email ?: "",
        website = this?.contact?.website ?: "",
        monday = this?.contact?.monday ?: "",
        tuesday = this?.contact?.tuesday ?: "",
        wednesday = this?.contact?.wednesday ?: "",
        thursday = this?.contact?.thursday ?: "",
        friday = this?.contact?.friday ?: "",
        saturday = this?.contact?.saturday ?: "",
        sunday = this?.contact?.sunday ?: "",
        extraLinks = this?.contact?.extraLinks?.map { it.toKeyValue() } ?: emptyList(),
        latitude = this?.contact?.latitude ?: 0.0,
        longitude = this?.contact?.longitude ?: 0.0,
    )
}

/**
 * Contact is built from positional arguments, so their order must match its constructor, with
 * coordinates placed right after comments. Each KeyValue becomes an ExtraLink built from value
 * first and key second, and both numeric ids are turned into strings.
 */
fun Site.toSiteDto(siteId: Long, locationId: Int): GymContacts {
    return GymContacts(
        Contact(
            title,
            address,
            address2,
            comments,
            latitude,
            longitude,
            phone,
            email,
            website,
            monday,
            tuesday,
            wednesday,
            thursday,
            friday,
            saturday,
            sunday,
            extraLinks.map { ExtraLink(it.value, it.key) },
            siteId.toString(),
            locationId.toString()
        )
    )
}
