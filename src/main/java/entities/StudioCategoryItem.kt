package entities

import androidx.room.Embedded
import androidx.room.Relation

/** A page item of a studio's categories: the category with the studio's videos in it. */
data class StudioCategoryItem(
    @Embedded val studioCategory: StudioCategory,
    @Relation(parentColumn = "category_id", entityColumn = "id") val category: Category,
    @Relation(parentColumn = "category_id", entityColumn = "category_id") val videos: List<Video>,
)
