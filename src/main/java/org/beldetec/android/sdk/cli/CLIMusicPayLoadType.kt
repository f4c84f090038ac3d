/*
 * Lists two kinds of music payload: EQ and spatial parameters.
 */
package org.beldetec.android.sdk.cli

enum class CLIMusicPayLoadType {
    MUSIC_PARAM_EQ,
    MUSIC_PARAM_SPATIAL
}
