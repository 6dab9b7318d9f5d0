/*
 * Orders elements by the startOffset of each TtsTextAudioMap; every element must be one, as nulls
 * or other types fail the cast.
 */
package com.torbedor.component.reader.impl

import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap
import kotlin.comparisons.compareValues

internal class PlaybackSegmentStartOffsetComparator<T> : Comparator<T?> {

    override fun compare(o1: T?, o2: T?): Int {
        return compareValues(
            (o1 as TtsTextAudioMap).startOffset,
            (o2 as TtsTextAudioMap).startOffset
        )
    }
}
