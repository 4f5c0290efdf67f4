/*
 * A ScrollView that picks the drag direction itself. Once movement passes the touch slop, it
 * claims mostly vertical drags and leaves mostly horizontal ones to its children. While it holds a
 * vertical drag, it scrolls by hand from finger deltas and flings on release using a
 * VelocityTracker. Children cannot turn this interception off.
 */
package com.dorrorex.framework.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.ScrollView
import kotlin.math.abs

class VerticalSwipeScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minimumFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maximumFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity

    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    /**
     * True from the move that claims a vertical drag until the matching up or cancel; onTouchEvent
     * only does its own scrolling while it is set.
     */
    private var handlingVerticalDrag = false
    private var velocityTracker: VelocityTracker? = null

    override fun onDetachedFromWindow() {
        releaseVelocityTracker()
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastY = ev.y
                handlingVerticalDrag = false
                velocityTracker?.recycle()
                // A fresh tracker for each gesture; any old one is recycled first so it is not
                // leaked.
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(ev)
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // With a slop of 8px, a move of dx 5 and dy 20 claims the gesture.
                if (dy > touchSlop && dy > dx) {
                    handlingVerticalDrag = true
                    return true
                }
                if (dx > touchSlop && dx > dy) {
                    // Let horizontal swipes go to the children.
                    return false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                releaseVelocityTracker()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!handlingVerticalDrag) return super.onTouchEvent(ev)

        velocityTracker?.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // The finger moving up 30px gives dy 30, which scrolls the content down by 30.
                val dy = (lastY - ev.y).toInt()
                // The furthest scroll position. A 3000px child in a 1920px view with no padding
                // gives 1080; with no child the negative result is clamped to 0 below.
                val maxScroll = getChildAt(0)?.height.orZero() - height + paddingTop + paddingBottom
                val next = (scrollY + dy).coerceIn(0, maxScroll.coerceAtLeast(0))
                if (next != scrollY) scrollTo(0, next)
                lastY = ev.y
                return true
            }

            MotionEvent.ACTION_UP -> {
                velocityTracker?.apply {
                    // Velocity in pixels per second, capped at the system maximum.
                    computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
                    val velocity = yVelocity
                    if (abs(velocity) >= minimumFlingVelocity) {
                        // Negated because a finger moving down, with positive velocity, should
                        // scroll toward the top.
                        fling(-velocity.toInt())
                    }
                }
                handlingVerticalDrag = false
                releaseVelocityTracker()
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                handlingVerticalDrag = false
                releaseVelocityTracker()
                return true
            }
        }
        return true
    }

    private fun releaseVelocityTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun Int?.orZero() = this ?: 0

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // Always passes false, so this view keeps intercepting vertical drags even when a child
        // asks it not to.
        super.requestDisallowInterceptTouchEvent(false)
    }
}
