/*
 * Declares the single hook that a room layout's icon urls are handed to.
 */
package app.syrenix

/** Keeps the urls of the icons that a room layout shows. */
interface IconStorage {
    fun store(urls: List<String>)
}
