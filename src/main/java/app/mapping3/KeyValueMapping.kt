/*
 * Converts an extra link into a KeyValue of label then url, with nulls becoming empty strings.
 */
package app.mapping3

import app.api.model.ExtraLink
import domain.KeyValue

fun ExtraLink.toKeyValue(): KeyValue {
    return KeyValue(
        label ?: "",
        url ?: "",
    )
}
