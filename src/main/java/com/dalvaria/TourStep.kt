/*
 * Describes one tour step: a lazily looked-up target view, its text, and spotlight and tooltip
 * placement.
 */
package com.dalvaria

import android.view.View

data class TourStep(
    val getTargetView: () -> View?,
    val title: String,
    val description: String,
    val preferredPosition: TooltipPosition = TooltipPosition.AUTO,
    val padding: Int = 12,
    val shape: SpotlightShape = SpotlightShape.ROUNDED_RECT
)
