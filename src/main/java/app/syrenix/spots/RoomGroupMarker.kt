/*
 * Rebuilds a room layout around a group filter. When a group is chosen, open spots in every other
 * group become blocked. When no group is chosen, blocked spots are reopened in all groups; when
 * one is, they are reopened only in the chosen group. The result is a copy that records the choice
 * in groupSelection.
 */
package app.syrenix.spots

import errors.GroupAlreadyExistsError
import model.GroupSelection
import model.RoomGroup
import model.RoomLayout2
import model.Spot2.SpotCategory

class RoomGroupMarker {

    fun applyGroupSelection(roomLayout: RoomLayout2, group: RoomGroup?): RoomLayout2 {
        // A non-null group must match an existing group by id, or GroupAlreadyExistsError is
        // thrown before any copy is made.
        if (group != null) {
            roomLayout.groups
                .find { it.id == group.id }
                ?: throw GroupAlreadyExistsError
        }

        return roomLayout.copy(
            groups = roomLayout.groups.map { room ->
                val groupId = group?.id
                room.copy(
                    // Open spots outside the selected group get blocked; everywhere else they are restored
                    spots = if (groupId != null && room.id != groupId) {
                        room.spots.map { s ->
                            when (s.category) {
                                is SpotCategory.Open -> s.copy(category = SpotCategory.Unavailable.Blocked)
                                else -> s
                            }
                        }
                    } else {
                        room.spots.map { s ->
                            when (s.category) {
                                // This reopens every spot in the Blocked category, not only those
                                // blocked by an earlier group choice.
                                SpotCategory.Unavailable.Blocked -> s.copy(category = SpotCategory.Open)
                                else -> s
                            }
                        }
                    }
                )
            },
            groupSelection = if (group != null) {
                GroupSelection.Selected(
                    groupId = group.id,
                    groupName = group.name
                )
            } else {
                GroupSelection.All
            }
        )
    }
}
