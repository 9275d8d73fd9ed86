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
    override fun testRunStarted(description: Description?) {
        val server = StubServer(Path.of("stubs/server/data.json"), 0)
        server.start()
        System.setProperty(SERVER_URL_PROPERTY, server.baseUrl())
    }
}
