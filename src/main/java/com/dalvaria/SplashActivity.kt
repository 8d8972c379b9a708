/*
 * Builds the splash screen in code: a full-screen image, a version label and three radial glows
 * shown one after another. Three seconds later it opens MainActivity in a fresh task. The handler
 * holds that delayed launch, and onDestroy clears it.
 */
package com.dalvaria

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class SplashActivity : Activity() {
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val root = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
        }

        root.addView(
            ImageView(this).apply {
                setImageResource(R.drawable.splash)
                scaleType = ImageView.ScaleType.CENTER_CROP
                adjustViewBounds = false
            },
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )

        setContentView(root)

        // The label is added after the image, so the FrameLayout draws it on top, anchored at the
        // bottom.
        versionLabel().also { label ->
            root.addView(
                label,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                )
            )
        }

        // Posting waits for the first layout, so root has a real width and height when addGlow
        // sizes and places the glows.
        root.post {
            // Each glow is placed as a fraction of the root size. All share x, and y steps down
            // from 0.365 to 0.527 of the height.
            val glowGreen = addGlow(root, 0xFF00C853.toInt(), 0.497f, 0.365f)
            val glowOrange = addGlow(root, 0xFFFFB300.toInt(), 0.497f, 0.446f)
            val glowRed = addGlow(root, 0xFFE53935.toInt(), 0.497f, 0.527f)
            // Each glow's cycle lasts 800 ms. With starts at 0, 1000 and 2000 ms, red, orange and
            // green never overlap, and green finishes at 2800 ms, before the 3000 ms hand-off.
            animateGlow(glowRed, 0L)
            animateGlow(glowOrange, 1000L)
            animateGlow(glowGreen, 2000L)
        }

        mainHandler.postDelayed({
            startActivity(
                Intent(this, MainActivity::class.java).apply {
                    // Clearing the task keeps Back from returning to the splash.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
            )
            finish()
        }, SPLASH_DURATION_MS)
    }

    override fun onDestroy() {
        // If the activity is destroyed early, for example by Back, this drops the pending launch
        // of MainActivity.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun versionLabel(): TextView {
        return TextView(this).apply {
            text = "v${BuildConfig.VERSION_NAME}"
            textSize = 14f
            setTextColor(Color.argb(190, 255, 255, 255))
            gravity = Gravity.CENTER
            setPadding(0, dp(8), 0, dp(62))
        }
    }

    private fun addGlow(
        container: FrameLayout,
        color: Int,
        centerXPercent: Float,
        centerYPercent: Float
    ): View {
        // The size is 18% of the width but at least 72 dp. Example: width 1080 at density 3 gives
        // 194 against 216, so 216 is used.
        val size = (container.width * 0.18f).toInt().coerceAtLeast(dp(72))
        val centerX = (container.width * centerXPercent).toInt()
        val centerY = (container.height * centerYPercent).toInt()
        val glow = View(this).apply {
            // The glow starts invisible and shrunk, which matches the animators' start values, so
            // nothing flashes before its delay ends.
            alpha = 0f
            scaleX = 0.72f
            scaleY = 0.72f
            background = glowDrawable(color, size)
        }
        container.addView(
            glow,
            FrameLayout.LayoutParams(size, size).apply {
                // These margins centre the square on the point. Example: 1080 × 0.497 gives 536,
                // and with size 216 the leftMargin is 428.
                leftMargin = centerX - size / 2
                topMargin = centerY - size / 2
            }
        )
        return glow
    }

    private fun animateGlow(view: View, delayMs: Long) {
        AnimatorSet().apply {
            startDelay = delayMs
            interpolator = AccelerateDecelerateInterpolator()
            // The fade-in takes 230 ms and the growth to 1.2× takes 520 ms, running together. The
            // fade-out has its own 520 ms delay, so it starts as the growth ends. The set's
            // interpolator applies to all four animators.
            playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply { duration = 230L },
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0.72f, 1.20f).apply { duration = 520L },
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.72f, 1.20f).apply { duration = 520L },
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                    startDelay = 520L
                    duration = 280L
                }
            )
            start()
        }
    }

    private fun glowDrawable(color: Int, size: Int): ShapeDrawable {
        return ShapeDrawable(OvalShape()).apply {
            val radius = size / 2f
            // The gradient is centred at the radius, in the drawable's own coordinates. It runs
            // white at the centre, then the colour from 22% to 58% of the radius, then fades to
            // transparent at the edge.
            paint.shader = RadialGradient(
                radius,
                radius,
                radius,
                intArrayOf(
                    withAlpha(Color.WHITE, 235),
                    withAlpha(color, 230),
                    withAlpha(color, 115),
                    Color.TRANSPARENT
                ),
                floatArrayOf(0f, 0.22f, 0.58f, 1f),
                Shader.TileMode.CLAMP
            )
        }
    }

    /**
     * This keeps the RGB channels, replaces the alpha and clamps it to 0..255.
     */
    private fun withAlpha(color: Int, alpha: Int): Int {
        return Color.argb(alpha.coerceIn(0, 255), Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * This converts dp to pixels and truncates. Example: 62 dp at density 2.75 is 170.5, which
     * becomes 170 px.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    companion object {
        private const val SPLASH_DURATION_MS = 3000L
    }
}
