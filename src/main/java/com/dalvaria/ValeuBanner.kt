/*
 * Shows a temporary dark message bar at the top of an activity's content area. show builds the
 * view with createBannerView, adds it, then slides and fades it in. It also posts a delayed
 * slide-out that detaches the view once that animation ends. Each call makes and schedules its own
 * banner, and nothing tracks banners already on screen.
 */
package com.dalvaria

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

object ValeuBanner {

    private const val ANIMATION_DURATION_MS = 300L
    private const val DURATION_SHORT_MS = 2000L
    private const val DURATION_LONG_MS = 3500L

    fun show(activity: Activity, message: String, isLong: Boolean = false) {
        val durationMs = if (isLong) DURATION_LONG_MS else DURATION_SHORT_MS
        val banner = createBannerView(activity, message)
        val contentView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)

        contentView.addView(banner)

        // Animate in from top
        banner.translationY = -banner.layoutParams.height.toFloat()
        banner.alpha = 0f
        banner.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(ANIMATION_DURATION_MS)
            .start()

        // Schedule animate out
        Handler(Looper.getMainLooper()).postDelayed({
            banner.animate()
                .translationY(-banner.height.toFloat())
                .alpha(0f)
                .setDuration(ANIMATION_DURATION_MS)
                .withEndAction {
                    // Removal waits for the exit animation to end so the view stays attached while
                    // it fades.
                    contentView.removeView(banner)
                }
                .start()
        }, durationMs)
    }

    private fun createBannerView(activity: Activity, message: String): FrameLayout {
        val density = activity.resources.displayMetrics.density
        // Sizes are given in dp and converted to pixels; at density 3 this gives a 180 px banner
        // with a 24 px top margin.
        val bannerHeight = (60 * density).toInt()

        val container = FrameLayout(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                bannerHeight
            ).apply {
                topMargin = (8 * density).toInt()
            }
            setBackgroundColor(Color.parseColor("#1A1A1A"))
        }

        val textView = TextView(activity).apply {
            text = message
            textSize = 14f
            setTextColor(Color.WHITE)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = (16 * density).toInt()
                rightMargin = (16 * density).toInt()
            }
        }
        container.addView(textView)

        return container
    }
}
