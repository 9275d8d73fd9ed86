/*
 * Turns a home-module JSON object into a HomeModule by reading its "type" string and parsing its
 * "moduleData" object into the HomeCard subclass that the type selects. The card parsing goes
 * through a Gson from provideGson, not through the passed context.
 */
package com.weldaza.fma.core.data.remote.model.gsonadapter

import app.api.model.HomeCard
import app.api.model.HomeModule
import di.provideGson
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class HomeModuleJsonDeserializer : JsonDeserializer<HomeModule> {

    companion object

    /**
     * Created on the first deserialize call rather than at construction, then reused for every
     * later call.
     */
    private val gsonLazy: Lazy<Gson> = lazy { provideGson() }

    private fun getGson() = gsonLazy.value

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): HomeModule {
        return json?.let {
            val jsonObject = json.asJsonObject

            // Both fields are read before the type is checked, so every input, unknown types
            // included, needs "moduleData" to be a JSON object or this call throws.
            val moduleDataObject = jsonObject.get("moduleData").asJsonObject
            val moduleType = jsonObject.get("type").asString

            // Example: type "new-videos" yields HomeCard.NewVideos filled from moduleData, while
            // an unlisted type such as "banner" yields HomeCard.EmptyCard.
            val homeCard: HomeCard = moduleType?.let { type ->
                when (type) {
                    "upcoming-classes" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.UpcomingClasses::class.java
                    )

                    "new-videos" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.NewVideos::class.java
                    )

                    "no-upcoming-visits" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.NoUpcomingVisit::class.java
                    )

                    "last-class-visit" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.LastClassVisit::class.java
                    )

                    "upcoming-class-visit" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.NextClassVisit::class.java
                    )

                    "upcoming-appointment-visit" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.NextAppointmentVisit::class.java
                    )

                    "last-appointment-visit" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.LastAppointmentVisit::class.java
                    )

                    "welcome-message" -> getGson().fromJson(
                        moduleDataObject,
                        HomeCard.WelcomeMessage::class.java
                    )

                    else -> HomeCard.EmptyCard
                }
            } ?: HomeCard.EmptyCard
            // The received type string is kept even when the card fell back to EmptyCard, so
            // callers can still see which unlisted type arrived.
            HomeModule(moduleType, homeCard)
        } ?: HomeModule("unknown", HomeCard.EmptyCard)
    }
}
