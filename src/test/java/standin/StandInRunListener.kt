package standin

import StubServer
import di.SERVER_URL_PROPERTY
import java.nio.file.Path
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Starts one server stand-in on a free loopback port for the whole test run and points the app's
 * server setting at it before any test starts the app (ServerEnvironment reads the setting once per
 * JVM). Registered as surefire's JUnit listener in pom.xml.
 */
class StandInRunListener : RunListener() {
    private var server: StubServer? = null

    override fun testRunStarted(description: Description?) {
        val started = StubServer(Path.of("stubs/server/data.json"), 0).apply { start() }
        server = started
        System.setProperty(SERVER_URL_PROPERTY, started.baseUrl())
        // The port is kept so that a restart answers at the URL already published.
        val port = java.net.URI(started.baseUrl()).port
        // Tests run in Robolectric's class loader: they reach the stand-in through a JDK type.
        System.getProperties()[UP_OR_DOWN] = java.util.function.Consumer<Boolean> { up ->
            if (up) server = StubServer(Path.of("stubs/server/data.json"), port).apply { start() } else server?.stop()
        }
    }

    companion object {
        private const val UP_OR_DOWN = "fma.standin.upOrDown"

        /** Stops the stand-in while [block] runs (the server is down), then starts it again on its port, seeded afresh. */
        @Suppress("UNCHECKED_CAST")
        fun <T> whileDown(block: () -> T): T {
            // Throws NullPointerException if testRunStarted has not run in this JVM.
            val upOrDown = System.getProperties()[UP_OR_DOWN] as java.util.function.Consumer<Boolean>
            upOrDown.accept(false)
            try {
                return block()
            } finally {
                upOrDown.accept(true)
            }
        }
    }
}
