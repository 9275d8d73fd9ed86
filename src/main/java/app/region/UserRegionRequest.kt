package app.region

import app.api.model.Country
import app.api.model.Province
import entities.SubscriberClientProfile

/** Asks for the country and province that a stored client profile names by code. */
data class UserRegionRequest(val profile: SubscriberClientProfile, val email: String?)

/** A client profile's country and province, as the form picks them; null where none matches. */
data class UserRegion(val country: Country?, val province: Province?)
