package com.dalvaria

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the steps one at a time over the activity's content: the screen is dimmed but for a
 * cut-out around the step's view, with its title and description beside it. A tap goes to the
 * next step; after the last one the overlay is removed and onFinish runs.
 */
class SpotlightTour(
    activity: Activity,
    private val steps: List<TourStep>,
    private val onFinish: () -> Unit
) : FrameLayout(activity) {
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
    private val density = resources.displayMetrics.density
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(190, 0, 0, 0) }
    private val hole = RectF()
    private var shape = SpotlightShape.ROUNDED_RECT
    private var index = -1

    private val titleView = TextView(activity).apply {
        textSize = 17f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(Color.BLACK)
    }
    private val descriptionView = TextView(activity).apply {
        textSize = 14f
        setTextColor(Color.DKGRAY)
    }
    private val tooltip = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        val pad = (12 * density).toInt()
        setPadding(pad, pad, pad, pad)
        addView(titleView)
        addView(descriptionView)
    }

    init {
        setWillNotDraw(false)
        addView(tooltip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { next() }
    }

    fun start() {
        content.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        next()
    }

    private fun next() {
        while (++index < steps.size) {
            val step = steps[index]
            // A step whose view is absent is skipped.
            val target = step.getTargetView() ?: continue
            show(step, target)
            return
        }
        content.removeView(this)
        onFinish()
    }

    private fun show(step: TourStep, target: View) {
        // Scrolls the target into view before its place is read.
        target.requestRectangleOnScreen(Rect(0, 0, target.width, target.height), true)
        val origin = IntArray(2).also { content.getLocationInWindow(it) }
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        val pad = step.padding * density
        val left = (at[0] - origin[0]).toFloat()
        val top = (at[1] - origin[1]).toFloat()
        hole.set(left - pad, top - pad, left + target.width + pad, top + target.height + pad)
        shape = step.shape

        titleView.text = step.title
        descriptionView.text = step.description
        tooltip.measure(
            MeasureSpec.makeMeasureSpec(content.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val tooltipHeight = tooltip.measuredHeight
        val y = when (step.preferredPosition) {
            TooltipPosition.AUTO ->
                if (hole.bottom + tooltipHeight <= content.height) hole.bottom else hole.top - tooltipHeight
        }
        (tooltip.layoutParams as LayoutParams).topMargin =
            y.toInt().coerceIn(0, (content.height - tooltipHeight).coerceAtLeast(0))
        tooltip.requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val path = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            when (shape) {
                SpotlightShape.ROUNDED_RECT -> addRoundRect(hole, 8 * density, 8 * density, Path.Direction.CW)
            }
        }
        canvas.drawPath(path, dimPaint)
    }
}
