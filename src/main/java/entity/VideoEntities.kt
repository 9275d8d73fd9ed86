/*
 * Aliases only, so entity.Video and entities.Video are the same type.
 */
package entity

/** The video database's rows under the names the video data flows use. */
typealias Video = entities.Video

typealias StudioCategoryView = entities.StudioCategoryView
