/*
 * Shows a dimmed guide overlay over a target view, with a bubble image and an optional animated
 * hand, and reports when the user taps inside a touch area. showFor stores the target, touch
 * target and callback, picks the images and posts renderGuide. renderGuide calls updateTargetRect
 * to map screen positions into this view's coordinates, then places the children through setFrame.
 * Touches are all consumed; an ACTION_UP inside touchRect runs performClick, which calls the
 * callback, and the completed flag stops a second call until the callback returns false. Detaching
 * cancels the animation and drops the stored views and callback.
 */
package com.dorrorex.framework.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorrorex.framework.R
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideLayoutPolicy

class HomeConsultGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class GuideType { PRIMARY_CTA, QUICK_TAB }

    private companion object {
        val SCRIM_COLOR = Color.argb(158, 7, 20, 40)
        private const val HAND_TRAVEL_DP = 3f

        @JvmStatic
        fun onHandAnimatorUpdate(view: HomeConsultGuideView, animator: ValueAnimator) = with(view) {
            val progress = animator.animatedValue as Float
            hand.scaleX = 1f - 0.06f * progress
            hand.scaleY = hand.scaleX
            hand.translationY = dp(HAND_TRAVEL_DP) * progress
        }
    }

    /**
     * Target bounds in this overlay's coordinates, rewritten by each updateTargetRect call and
     * read by renderGuide.
     */
    private val targetRect = RectF()
    /**
     * Bounds in which an ACTION_UP counts as a tap on the target.
     */
    private val touchRect = RectF()
    private val targetLocation = IntArray(2)
    private val touchLocation = IntArray(2)
    private val overlayLocation = IntArray(2)
    /**
     * Four dimming views that surround the spotlight in the primary layout; in the other layout
     * only the first is used, covering the whole overlay.
     */
    private val scrims = List(4) { View(context).apply { setBackgroundColor(SCRIM_COLOR) } }
    private val spotlightArtwork = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(R.drawable.lanhu_home_tab_group)
        visibility = GONE
    }
    private val bubble = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val hand = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    private var target: View? = null
    private var touchTarget: View? = null
    private var onTargetConfirmed: (() -> Boolean)? = null
    /**
     * Set while a confirmation is in progress or has succeeded, so repeated taps do not call
     * onTargetConfirmed again.
     */
    private var completed = false
    private var primaryGuide = true
    /**
     * Runs 0 to 1 and back over 1.2 seconds each way and repeats until cancelled.
     */
    private val handAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1_200L
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener(GuideAnimationListener(0, this@HomeConsultGuideView))
    }

    init {
        isClickable = true
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        scrims.forEach { addView(it) }
        addView(spotlightArtwork)
        addView(bubble)
        addView(hand)
    }

    private fun dp(value: Float): Float = value * resources.displayMetrics.density

    private fun dp(value: Int): Float = dp(value.toFloat())

    private fun renderGuide() {
        // Without a visible, non-empty target, or before this view has a size, nothing is moved.
        if (!updateTargetRect() || width == 0 || height == 0) return
        val left = targetRect.left.toInt().coerceAtLeast(0)
        val top = targetRect.top.toInt().coerceAtLeast(0)
        val right = targetRect.right.toInt().coerceAtMost(width)
        val bottom = targetRect.bottom.toInt().coerceAtMost(height)
        // Primary guide: the scrims frame a hole. For a 1080x1920 overlay and a target at 100,500
        // to 400,700, they are 1080x500 at the top, 100x200 on the left, 680x200 on the right and
        // 1080x1220 below.
        if (primaryGuide) {
            setFrame(scrims[0], 0, 0, width, top)
            setFrame(scrims[1], 0, top, left, bottom - top)
            setFrame(scrims[2], right, top, width - right, bottom - top)
            setFrame(scrims[3], 0, bottom, width, height - bottom)
            setFrame(spotlightArtwork, 0, 0, 0, 0)
        } else {
            setFrame(scrims[0], 0, 0, width, height)
            setFrame(scrims[1], 0, 0, 0, 0)
            setFrame(scrims[2], 0, 0, 0, 0)
            setFrame(scrims[3], 0, 0, 0, 0)
            setFrame(spotlightArtwork, left, top, right - left, bottom - top)
        }

        val spec = HomeConsultGuideLayoutPolicy.INSTANCE.spec(primaryGuide)
        val bubbleWidth = dp(spec.bubbleWidthDp).toInt()
        val bubbleHeight = dp(spec.bubbleHeightDp).toInt()
        val bubbleLeft = ((width - bubbleWidth) / 2).coerceAtLeast(0)
        // The bubble sits a fixed offset from the target's top, clamped so it stays fully inside
        // the overlay.
        val bubbleTop = (top + dp(spec.bubbleTopOffsetDp).toInt()).coerceIn(0, (height - bubbleHeight).coerceAtLeast(0))
        setFrame(bubble, bubbleLeft, bubbleTop, bubbleWidth, bubbleHeight)

        val handWidth = dp(spec.handWidthDp).toInt()
        val handHeight = dp(spec.handHeightDp).toInt()
        val handLeft = (targetRect.left + dp(spec.handLeftOffsetDp)).toInt().coerceIn(0, (width - handWidth).coerceAtLeast(0))
        val handTop = (targetRect.top + dp(spec.handTopOffsetDp)).toInt().coerceIn(0, (height - handHeight).coerceAtLeast(0))
        setFrame(hand, handLeft, handTop, handWidth, handHeight)

        // Raised in this order so the hand is drawn above the bubble, and both above the artwork
        // and scrims.
        spotlightArtwork.bringToFront()
        bubble.bringToFront()
        hand.bringToFront()
    }

    /**
     * Positions a child by its FrameLayout margins; a negative width or height becomes 0.
     */
    private fun setFrame(view: View, left: Int, top: Int, width: Int, height: Int) {
        view.layoutParams = LayoutParams(width.coerceAtLeast(0), height.coerceAtLeast(0)).apply {
            leftMargin = left
            topMargin = top
        }
    }

    // Maps the target and touch target bounds into this overlay's coordinates.
    private fun updateTargetRect(): Boolean {
        // Returns false when the target is missing, not shown, or has no size. A touch target that
        // fails the same checks is replaced by the target itself.
        val confirmedTarget = target?.takeIf { it.isShown && it.width > 0 && it.height > 0 } ?: return false
        val confirmedTouchTarget = touchTarget?.takeIf { it.isShown && it.width > 0 && it.height > 0 } ?: confirmedTarget
        confirmedTarget.getLocationOnScreen(targetLocation)
        confirmedTouchTarget.getLocationOnScreen(touchLocation)
        getLocationOnScreen(overlayLocation)
        // Subtracting the overlay's screen position gives local coordinates: a target at screen
        // 120,600 with the overlay at 0,100 starts at 120,500.
        targetRect.set(
            (targetLocation[0] - overlayLocation[0]).toFloat(),
            (targetLocation[1] - overlayLocation[1]).toFloat(),
            (targetLocation[0] - overlayLocation[0] + confirmedTarget.width).toFloat(),
            (targetLocation[1] - overlayLocation[1] + confirmedTarget.height).toFloat()
        )
        touchRect.set(
            (touchLocation[0] - overlayLocation[0]).toFloat(),
            (touchLocation[1] - overlayLocation[1]).toFloat(),
            (touchLocation[0] - overlayLocation[0] + confirmedTouchTarget.width).toFloat(),
            (touchLocation[1] - overlayLocation[1] + confirmedTouchTarget.height).toFloat()
        )
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        if (completed) return true
        // Set before the callback runs, so a click that arrives during the call is ignored.
        completed = true
        val advanced = try { onTargetConfirmed?.invoke() == true } catch (exception: Exception) {
            // Cleared on failure, so a later tap can retry before the exception is rethrown.
            completed = false
            throw exception
        }
        // A true result ends the guide and stops the hand; false lets the user tap again.
        if (advanced) handAnimator.cancel() else completed = false
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!completed && event.action == MotionEvent.ACTION_UP && updateTargetRect() && touchRect.contains(event.x, event.y)) {
            performClick()
        }
        // All events are consumed, so touches never reach the views under the overlay.
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Re-layout is posted so it runs after this size change has finished.
        if (visibility == VISIBLE) post { renderGuide() }
    }

    fun showFor(
        target: View,
        touchTarget: View = target,
        guideType: GuideType,
        accessibilityText: String,
        onTargetConfirmed: () -> Boolean
    ) {
        this.target = target
        this.touchTarget = touchTarget
        this.onTargetConfirmed = onTargetConfirmed
        // Any guide type other than PRIMARY_CTA uses the quick tab layout, hand and artwork.
        primaryGuide = guideType == GuideType.PRIMARY_CTA
        contentDescription = accessibilityText
        bubble.setImageResource(if (primaryGuide) R.drawable.lanhu_home_guide1_bubble else R.drawable.lanhu_home_guide2_bubble)
        hand.setImageResource(if (primaryGuide) R.drawable.lanhu_home_guide1_hand else R.drawable.lanhu_home_guide2_hand)
        hand.visibility = if (primaryGuide) GONE else VISIBLE
        spotlightArtwork.visibility = if (primaryGuide) GONE else VISIBLE
        // Reset so a guide shown again after a completed one accepts taps.
        completed = false
        post(::renderGuide)
        // The hand only animates for the quick tab guide, and not when the system has animations
        // turned off.
        if (!primaryGuide && ValueAnimator.areAnimatorsEnabled()) handAnimator.start()
        announceForAccessibility(contentDescription)
    }

    override fun onDetachedFromWindow() {
        handAnimator.cancel()
        target = null
        touchTarget = null
        onTargetConfirmed = null
        super.onDetachedFromWindow()
    }
}
