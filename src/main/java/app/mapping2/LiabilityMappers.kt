/*
 * Maps a liability release to a waiver, flagging text as present only when non-blank.
 */
package app.mapping2

import com.mindbodyonline.domain.LiabilityRelease
import app.domain.LiabilityWaiver

internal fun LiabilityRelease.toLiability(): LiabilityWaiver =
    LiabilityWaiver(
        required = isRequireInConsumerMode,
        hasText = !text.isNullOrBlank(),
        text = text.orEmpty()
    )
