package do_

import android.util.Log

/**
 * The app's log: debug lines and errors go to Logcat, under the tag that [a.t] gives or under
 * "App".
 */
class a_2 {

    /** Writes under one tag. */
    open class Tree(private val tag: String) {
        /** A debug line. */
        fun a(message: String) {
            Log.d(tag, message)
        }

        /** An error with its throwable. */
        fun b(t: Throwable) {
            Log.e(tag, t.message, t)
        }

        /** An error with its throwable and a message. */
        fun f(t: Throwable, message: String) {
            Log.e(tag, message, t)
        }
    }

    companion object a : Tree("App") {
        /** A log writing under [tag]. */
        fun t(tag: String): Tree = Tree(tag)
    }
}
