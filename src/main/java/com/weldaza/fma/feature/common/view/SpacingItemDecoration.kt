package com.weldaza.fma.feature.common.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Which items of a list a [SpacingItemDecoration] spaces. */
enum class ItemPosition {
    First,
    Last,
}

/** Which side of an item a [SpacingItemDecoration] adds its offset to. */
enum class OffsetSide {
    TOP,
    BOTTOM,
}

/** Adds [offset] pixels on [side] of the first or the last item of the list ([position]). */
class SpacingItemDecoration(
    private val position: ItemPosition,
    private val side: OffsetSide,
    private val offset: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        val matches = when (position) {
            ItemPosition.First -> index == 0
            ItemPosition.Last -> index != RecyclerView.NO_POSITION && index == state.itemCount - 1
        }
        if (!matches) return
        when (side) {
            OffsetSide.TOP -> outRect.top += offset
            OffsetSide.BOTTOM -> outRect.bottom += offset
        }
    }
}
