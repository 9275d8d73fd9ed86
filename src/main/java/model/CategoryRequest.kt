package model

/** Asks for the videos of one category. */
data class CategoryRequest(val categoryId: String)
