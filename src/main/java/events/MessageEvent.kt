/*
 * Holds a screen's current message and the user's answer to it in two LiveData values. Retrying
 * hides the message before it reports true. Since postValue is asynchronous, observers may see
 * only the latest value.
 */
package events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import messages.UiMessage

/**
 * The message a screen shows (null when none), and the user's answer to it: true on retry.
 */
class MessageEvent {
    private val message = MutableLiveData<UiMessage?>()
    private val retry = MutableLiveData<Boolean>()

    val messages: LiveData<UiMessage?> = message

    fun post(uiMessage: UiMessage) {
        message.postValue(uiMessage)
    }

    fun clear() {
        message.postValue(null)
    }

    /** The user asked to try again after the message. */
    fun retry() {
        message.postValue(null)
        retry.postValue(true)
    }

    fun retryEvent(): LiveData<Boolean> = retry
}
