package do_

import app.logging.Logger

/** The video mappers' error log: [a.b] logs a failure that was skipped. */
class a_2 {
    companion object a {
        fun b(throwable: Throwable) {
            Logger.error(throwable, "Video skipped")
        }
    }
}
