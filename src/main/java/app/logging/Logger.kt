/*
 * Fans log calls out to planted trees. Each public method picks an Android log priority and hands
 * the message, its arguments and any throwable to dispatch, which formats once and calls every
 * tree in planting order. Tagged puts its tag before each message. Calls made before any tree is
 * planted are dropped.
 */
package app.logging

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * App-wide log facade. Messages go to every planted [Tree]; with no tree planted nothing is
 * logged. Messages with arguments are formatted with [String.format].
 */
object Logger {
    /**
     * Copy-on-write, so iterating during dispatch sees a snapshot, and a tree planted meanwhile
     * causes no ConcurrentModificationException.
     */
    private val trees = CopyOnWriteArrayList<Tree>()

    /**
     * Receives the formatted messages; [log] decides what to write and where.
     */
    abstract class Tree {
        abstract fun log(priority: Int, message: String, throwable: Throwable?)
    }

    @JvmStatic
    fun plant(tree: Tree) {
        trees.add(tree)
    }

    @JvmStatic
    fun debug(message: String, vararg args: Any?) {
        dispatch(Log.DEBUG, null, message, args)
    }

    @JvmStatic
    fun info(message: String, vararg args: Any?) {
        dispatch(Log.INFO, null, message, args)
    }

    @JvmStatic
    fun warn(message: String, vararg args: Any?) {
        dispatch(Log.WARN, null, message, args)
    }

    @JvmStatic
    fun error(message: String, vararg args: Any?) {
        dispatch(Log.ERROR, null, message, args)
    }

    @JvmStatic
    fun error(throwable: Throwable?, message: String, vararg args: Any?) {
        dispatch(Log.ERROR, throwable, message, args)
    }

    /** An error that should not have happened. */
    @JvmStatic
    fun fatal(throwable: Throwable?, message: String, vararg args: Any?) {
        // Same ERROR priority as error; nothing else sets it apart.
        dispatch(Log.ERROR, throwable, message, args)
    }

    @JvmStatic
    fun log(message: String, vararg args: Any?) {
        dispatch(Log.DEBUG, null, message, args)
    }

    /** Logs under [tag]: the tag goes before each message. */
    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    @JvmStatic
    fun withTag(tag: String): Tagged = tag(tag)

    @JvmStatic
    fun exception(throwable: Throwable?, message: String, vararg args: Any?) {
        dispatch(Log.ERROR, throwable, message, args)
    }

    /** This logger, for callers that ask for the logger instance. */
    val instance: Logger
        get() = this

    /** This logger, for callers that ask for the root logger. */
    val root: Logger
        get() = this

    class Tagged internal constructor(private val tag: String) {
        fun log(message: String) {
            // No arguments are passed, so a percent sign in the tag or message is never read as a
            // format.
            dispatch(Log.DEBUG, null, "$tag: $message", emptyArray())
        }

        fun error(throwable: Throwable?, message: String) {
            dispatch(Log.ERROR, throwable, "$tag: $message", emptyArray())
        }

        fun info(message: String, vararg args: Any?) {
            // Here the tag is part of the format string, so a percent sign in it is parsed along
            // with the arguments.
            dispatch(Log.INFO, null, "$tag: $message", args)
        }

        fun debug(message: String, vararg args: Any?) {
            dispatch(Log.DEBUG, null, "$tag: $message", args)
        }
    }

    private fun dispatch(priority: Int, throwable: Throwable?, message: String, args: Array<out Any?>) {
        // Returning before formatting skips the String.format cost when nothing would receive the
        // text.
        if (trees.isEmpty()) return
        // Without arguments the message is used as is; formatting uses the default locale.
        val text = if (args.isEmpty()) message else String.format(message, *args)
        for (tree in trees) {
            tree.log(priority, text, throwable)
        }
    }
}
