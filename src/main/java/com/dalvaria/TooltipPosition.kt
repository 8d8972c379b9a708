package com.dalvaria

/** Where a tour step's text stands beside its target. AUTO: below where it fits, else above. */
enum class TooltipPosition {
    AUTO
}
