/*
 * Holds optional animation background color and loop count; both default to null.
 */
package com.quasanix.android.webpandroid.encoder

data class WebPMuxAnimParams(
    val backgroundColor: Int? = null,
    val loopCount: Int? = null
)
