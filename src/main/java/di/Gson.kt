package di

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The Gson of the REST clients. The reply models pick their own adapters (gsonadapter package)
 * through @JsonAdapter, so the plain builder serves them all.
 */
fun provideGson(): Gson = GsonBuilder().create()
