package reactive

/** A value that can be observed as it changes. */
interface ValueObservable<T>
