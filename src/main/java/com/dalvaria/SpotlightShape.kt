package com.dalvaria

/** The shape of the cut-out around a tour step's target. */
enum class SpotlightShape {
    ROUNDED_RECT
}
