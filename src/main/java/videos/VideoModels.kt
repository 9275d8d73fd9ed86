/*
 * Aliases the library's video models, categorized videos included, for the video screens.
 */
package videos

/** The video library's models under the names the video screens use. */
typealias Video = domain.Video

typealias VideoCategory = domain.VideoCategory

typealias CategorizedVideos = domain.CategorizedVideos
