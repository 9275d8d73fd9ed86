/*
 * Aliases only: Video and RankedCategory are the domain types themselves.
 */
package model

/** The video library's models under the names the video data flows use. */
typealias Video = domain.Video

typealias RankedCategory = domain.RankedCategory
