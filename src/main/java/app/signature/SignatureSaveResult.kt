/*
 * The three outcomes of saving a signature. Only Stored carries a file, and only Failed carries
 * the cause.
 */
package app.signature

import java.io.File

/** What became of a liability waiver signature: sent to the server, kept on the device, or lost. */
sealed class SignatureSaveResult {
    object Uploaded : SignatureSaveResult()

    /** Kept as [file] until the client can send it (offline, or no client record at the site yet). */
    data class Stored(val file: File) : SignatureSaveResult()

    data class Failed(val error: Throwable) : SignatureSaveResult()
}
