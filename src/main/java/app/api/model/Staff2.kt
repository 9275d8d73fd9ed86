package app.api.model

/**
 * The staff member of a class or appointment reply: the same JSON shape as [Staff].
 */
typealias Staff2 = Staff
