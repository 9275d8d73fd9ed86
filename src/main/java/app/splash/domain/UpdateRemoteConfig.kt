/*
 * Bridges the Firebase fetchAndActivate task into a suspending call that returns once the task
 * completes.
 */
package app.splash.domain

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Fetches the remote config and makes the fetched values the active ones; a failed fetch is thrown.
 */
class UpdateRemoteConfig(private val remoteConfig: FirebaseRemoteConfig) {
    suspend operator fun invoke() {
        suspendCancellableCoroutine<Unit> { continuation ->
            // Completed on the thread that finishes the task, not posted to the main thread.
            remoteConfig.fetchAndActivate().addOnCompleteListener({ it.run() }) { task ->
                val error = task.exception
                // A task that completes without an exception resumes normally, whether or not it
                // activated new values. Any exception is rethrown in the caller.
                if (error == null) continuation.resume(Unit) else continuation.resumeWithException(error)
            }
        }
    }
}
