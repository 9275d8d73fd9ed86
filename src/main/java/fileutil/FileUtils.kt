/*
 * Empties a directory's contents; when listFiles returns null, nothing is deleted.
 */
package fileutil

import java.io.File

object FileUtils {
    /**
     * Deletes everything inside [directory], keeping the directory itself.
     */
    fun clearDirectory(directory: File) {
        directory.listFiles()?.forEach { it.deleteRecursively() }
    }
}
