/*
 * Aliases the library's video models for the video screen states.
 */
package video

/** The video library's models under the names the video screen states use. */
typealias Video = domain.Video

typealias VideoCategory = domain.VideoCategory
