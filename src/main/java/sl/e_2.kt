package sl

/**
 * A list that keeps its elements in the order added.
 */
class e_2<E> : ArrayList<E>()
