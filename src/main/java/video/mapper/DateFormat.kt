/*
 * Turns a video event into a date DTO, writing the date as ISO date-time text.
 */
package video.mapper

import dto.VideoDateDto
import java.time.format.DateTimeFormatter
import domain.VideoEvent

fun VideoEvent.toDomain(): VideoDateDto = VideoDateDto(
    date = this.date.format(DateTimeFormatter.ISO_DATE_TIME),
    label = this.label,
    durationMinutes = this.durationMinutes,
    zone = this.zone.id
)
