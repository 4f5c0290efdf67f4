/*
 * Groups dp sizes and offsets for the guide bubble and hand, plus whether the hand comes from the
 * target's artwork.
 */
package com.dorrorex.framework.feature.consult.nativeflow

data class HomeConsultGuideLayoutSpec(
    val bubbleWidthDp: Int,
    val bubbleHeightDp: Int,
    val bubbleTopOffsetDp: Int,
    val handWidthDp: Int,
    val handHeightDp: Int,
    val handLeftOffsetDp: Int,
    val handTopOffsetDp: Int,
    val handComesFromTargetArtwork: Boolean,
)
