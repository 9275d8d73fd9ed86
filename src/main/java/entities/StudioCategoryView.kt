package entities

import androidx.room.Embedded
import androidx.room.Relation

/**
 * A studio category row with its category and the first video of it (the video whose staleness
 * stands for the row's).
 */
data class StudioCategoryView(
    @Embedded val studioCategory: StudioCategory,
    @Relation(parentColumn = "category_id", entityColumn = "id") val category: Category,
    @Relation(parentColumn = "category_id", entityColumn = "category_id") val Video: Video,
)
