package app.core.common

/**
 * LiveData of one-shot events: SingleEventLiveData under the name its users import.
 */
typealias EventLiveData<T> = SingleEventLiveData<T>
