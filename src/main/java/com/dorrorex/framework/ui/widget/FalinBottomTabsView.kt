/*
 * Hosts a bottom bar with two selectable tabs, home and profile, and a central quick consult
 * action. The quick consult action plays a press-and-release scale animation before it fires
 * onQuickConsult. The companion's static handlers route clicks to selectFromClick or
 * launchQuickConsult, which share the lastClickAt timestamp, so one 800 ms window gates all three
 * buttons. A one-time hint popup can be placed above the quick consult action, and whether it has
 * been shown is stored through MMKVUtils. setSelectedTab sets selection state, icons and
 * accessibility text, and guideTarget and guideTouchTarget expose the views for guidance overlays.
 */
package com.dorrorex.framework.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.dorrorex.framework.R
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.onboarding.OnboardingViewListener
import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils

class FalinBottomTabsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Tab {
        HOME,
        QUICK_CONSULT,
        PROFILE
    }

    /**
     * Invoked only from selectFromClick, after setSelectedTab has run, and the shown handlers pass
     * only HOME or PROFILE.
     */
    var onTabSelected: ((Tab) -> Unit)? = null
    /**
     * Fires only after both the press and release animations finish, not on the tap itself.
     */
    var onQuickConsult: (() -> Unit)? = null

    private val homeTab: LinearLayout
    private val quickConsultAction: LinearLayout
    private val quickConsultCircle: View
    private val profileTab: LinearLayout
    private val homeIcon: ImageView
    private val profileIcon: ImageView
    /**
     * Never holds QUICK_CONSULT, because setSelectedTab keeps the previous value when given that
     * tab.
     */
    private var selectedTab = Tab.HOME
    /**
     * True from launchQuickConsult until onQuickConsultAnimationEnd or detach, which blocks
     * re-entry during the roughly 200 ms animation.
     */
    private var actionAnimating = false
    /**
     * Shared by selectFromClick and launchQuickConsult, so a tab tap within 800 ms of a quick
     * consult tap is ignored, and the reverse holds too.
     */
    private var lastClickAt = 0L
    /**
     * Non-null only while a hint is showing, because the popup's dismiss listener clears it.
     */
    private var quickHintPopup: PopupWindow? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_falin_bottom_tabs, this, true)
        homeTab = findViewById(R.id.falinTabHome)
        quickConsultAction = findViewById(R.id.falinTabQuickConsult)
        quickConsultCircle = findViewById(R.id.falinQuickConsultCircle)
        profileTab = findViewById(R.id.falinTabProfile)
        homeIcon = findViewById(R.id.falinTabHomeIcon)
        profileIcon = findViewById(R.id.falinTabProfileIcon)

        homeTab.noDoubleClickListener(TabClickListener(this, 0)::invoke)
        quickConsultAction.noDoubleClickListener(TabClickListener(this, 1)::invoke)
        profileTab.noDoubleClickListener(TabClickListener(this, 2)::invoke)

        setSelectedTab(Tab.HOME)
    }

    /**
     * Example: with PROFILE selected, setSelectedTab(QUICK_CONSULT) leaves PROFILE selected and
     * only refreshes the icons and descriptions.
     */
    fun setSelectedTab(tab: Tab) {
        selectedTab = when (tab) {
            Tab.QUICK_CONSULT -> selectedTab
            else -> tab
        }

        homeTab.isSelected = selectedTab == Tab.HOME
        profileTab.isSelected = selectedTab == Tab.PROFILE
        homeIcon.setImageResource(if (homeTab.isSelected) R.drawable.lanhu_tab_profile_unselected else R.drawable.lanhu_profile_tab_a)
        profileIcon.setImageResource(if (profileTab.isSelected) R.drawable.lanhu_profile_tab_b else R.drawable.lanhu_tab_profile_selected)
        homeTab.contentDescription = "首页".selectionDescription(homeTab.isSelected)
        quickConsultAction.contentDescription = "快速咨询，全局操作"
        profileTab.contentDescription = "我的".selectionDescription(profileTab.isSelected)
    }

    /**
     * Differs from guideTouchTarget only for QUICK_CONSULT, where it returns the inner circle view
     * rather than the whole clickable action layout.
     */
    fun guideTarget(tab: Tab): View = when (tab) {
        Tab.HOME -> homeTab
        Tab.QUICK_CONSULT -> quickConsultCircle
        Tab.PROFILE -> profileTab
    }

    fun guideTouchTarget(tab: Tab): View = when (tab) {
        Tab.HOME -> homeTab
        Tab.QUICK_CONSULT -> quickConsultAction
        Tab.PROFILE -> profileTab
    }

    /**
     * Returns false without touching the flag while the bar is less than half visible. The flag is
     * written before the popup is built, so every call after the first visible one returns false,
     * even if that hint was never tapped.
     */
    fun showQuickConsultHintOnce(): Boolean {
        if (!isActuallyVisibleOnScreen()) return false
        if (MMKVUtils.decodeBoolean(MMKVKeys.BOTTOM_QUICK_CONSULT_HINT_SHOWN)) return false
        MMKVUtils.encodeBoolean(MMKVKeys.BOTTOM_QUICK_CONSULT_HINT_SHOWN, true)
        return showQuickConsultHint(context.getString(R.string.bottom_quick_consult_hint)) {
            launchQuickConsult()
        }
    }

    /**
     * Sets the same flag that showQuickConsultHintOnce reads, so the one-time hint will not appear
     * later, and it closes any open hint.
     */
    fun markQuickConsultHintHandled() {
        MMKVUtils.encodeBoolean(MMKVKeys.BOTTOM_QUICK_CONSULT_HINT_SHOWN, true)
        dismissQuickConsultHint()
    }

    fun dismissQuickConsultHint() {
        quickHintPopup?.dismiss()
    }

    /**
     * Cancelling the animation skips its end action, so onQuickConsult is not invoked for a press
     * interrupted by detach. Resetting actionAnimating lets the next press start.
     */
    override fun onDetachedFromWindow() {
        quickConsultAction.animate().cancel()
        actionAnimating = false
        quickHintPopup?.dismiss()
        super.onDetachedFromWindow()
    }

    private fun launchQuickConsult() {
        val now = SystemClock.elapsedRealtime()
        // Example: a tap at 1000 ms sets lastClickAt. A tap at 1500 ms is dropped because 500 is
        // less than 800, and a tap at 1900 ms passes.
        if (actionAnimating || now - lastClickAt < CLICK_INTERVAL_MS) return
        lastClickAt = now

        actionAnimating = true
        quickHintPopup?.dismiss()
        quickConsultAction.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        // Press phase: the action shrinks to 94% over 90 ms, then restoreQuickConsultScale returns
        // it to full size over 110 ms.
        quickConsultAction.animate()
            .scaleX(0.94f)
            .scaleY(0.94f)
            .setDuration(ACTION_PRESS_DURATION_MS)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction { restoreQuickConsultScale(this) }
            .start()
    }

    private fun selectFromClick(tab: Tab) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickAt < CLICK_INTERVAL_MS) return
        lastClickAt = now
        setSelectedTab(tab)
        onTabSelected?.invoke(tab)
    }

    /**
     * Appends the selected suffix only for the selected tab, so "我的" becomes "我的，已选中".
     */
    private fun String.selectionDescription(selected: Boolean): String {
        return if (selected) "$this，已选中" else this
    }

    private fun showQuickConsultHint(text: String, onClick: () -> Unit): Boolean {
        if (!isActuallyVisibleOnScreen()) return false
        // Any earlier hint is dismissed first, so only one popup exists and quickHintPopup refers
        // to the current one.
        quickHintPopup?.dismiss()

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            background = context.getDrawable(R.drawable.bg_falin_quick_consult_hint)
        }

        val hintText = TextView(context).apply {
            this.text = text
            setTextColor(context.getColor(R.color.lfzx_primary_text))
            textSize = 13f
            includeFontPadding = false
            // The text and the close button both get a 44 dp minimum touch size.
            minHeight = dp(44)
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(dp(16), 0, dp(4), 0)
            // When called from showQuickConsultHintOnce, the onClick passed in is
            // launchQuickConsult.
            noDoubleClickListener(OnboardingViewListener(7, this@FalinBottomTabsView, onClick)::invoke)
        }
        container.addView(hintText)

        val closeText = TextView(context).apply {
            this.text = "×"
            contentDescription = context.getString(R.string.bottom_quick_consult_hint_close)
            gravity = android.view.Gravity.CENTER
            setTextColor(context.getColor(R.color.lfzx_secondary_text))
            textSize = 18f
            minWidth = dp(44)
            minHeight = dp(44)
            noDoubleClickListener(TabClickListener(this@FalinBottomTabsView, 3)::invoke)
        }
        container.addView(closeText)

        // Offset from the bottom of the root so the hint sits above the quick consult action
        val location = IntArray(2)
        val rootLocation = IntArray(2)
        quickConsultAction.getLocationOnScreen(location)
        rootView.getLocationOnScreen(rootLocation)
        // anchorTop is the action's top edge in root coordinates, and belowSpace is the distance
        // from that edge to the root's bottom.
        val anchorTop = location[1] - rootLocation[1]
        val belowSpace = rootView.height - anchorTop
        // With Gravity.BOTTOM the popup's y is measured upward from the bottom, so the hint sits
        // above the larger of belowSpace and this bar's height, plus 10 dp. Example: root height
        // 2000 and anchorTop 1850 give belowSpace 150; with a bar height of 180 the offset is 180
        // + dp(10), which is 210 px at density 3.
        val yOffset = (if (belowSpace < height) height else belowSpace) + dp(10)

        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // popup dismisses it.
        quickHintPopup = PopupWindow(
            container,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            elevation = dp(10).toFloat()
            // Clearing the reference here keeps quickHintPopup null after every dismiss path,
            // including outside touches and the close button.
            setOnDismissListener { quickHintPopup = null }
            showAtLocation(this@FalinBottomTabsView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, yOffset)
        }
        return true
    }

    /**
     * The result is truncated: 44 at density 2.625 is 115.5, which gives 115 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun isActuallyVisibleOnScreen(): Boolean {
        if (!isAttachedToWindow || !isShown || width == 0 || height == 0) return false
        val rect = Rect()
        if (!getGlobalVisibleRect(rect)) return false
        // At least half of each dimension must be on screen: a 300 px wide bar needs a visible
        // rect at least 150 px wide.
        return rect.width() >= width / 2 && rect.height() >= height / 2
    }


    /**
     * Static entry points that take the view explicitly and return whatever the called method
     * returns, which is Unit for the click routers.
     */
    companion object {
        @JvmStatic
        fun onHomeTabClick(view: FalinBottomTabsView, clicked: View): Any = view.selectFromClick(Tab.HOME)

        @JvmStatic
        fun onQuickConsultClick(view: FalinBottomTabsView, clicked: View): Any = view.launchQuickConsult()

        @JvmStatic
        fun onProfileTabClick(view: FalinBottomTabsView, clicked: View): Any = view.selectFromClick(Tab.PROFILE)

        @JvmStatic
        fun onQuickHintCloseClick(view: FalinBottomTabsView, clicked: View): Any = view.dismissQuickConsultHint()

        @JvmStatic
        fun onTabClick(view: FalinBottomTabsView, onClick: () -> Unit, clicked: View): Any {
            // Any open hint is dismissed before onClick runs, and onClick's result is returned.
            view.quickHintPopup?.dismiss()
            return onClick()
        }

        @JvmStatic
        fun restoreQuickConsultScale(view: FalinBottomTabsView) {
            view.quickConsultAction.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(ACTION_RELEASE_DURATION_MS)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction { onQuickConsultAnimationEnd(view) }
                .start()
        }

        @JvmStatic
        fun onQuickConsultAnimationEnd(view: FalinBottomTabsView) {
            // actionAnimating is cleared before the callback, so a callback that calls
            // launchQuickConsult again is held back only by the 800 ms window.
            view.actionAnimating = false
            view.onQuickConsult?.invoke()
        }

        /**
         * The press and release phases total 200 ms, which is well within this 800 ms window.
         */
        private const val CLICK_INTERVAL_MS = 800L
        private const val ACTION_PRESS_DURATION_MS = 90L
        private const val ACTION_RELEASE_DURATION_MS = 110L
    }
}
