/*
 * Displays the signed-in user's consultation records as one current record and a history list,
 * with All, Active and Completed filter tabs. The records LiveData feeds renderSafely, which
 * caches the full list in allRecords. filteredRecords narrows that cache by selectedFilter using
 * ConsultationUiFormatter.isTerminal, and render splits the result and inflates one card per
 * record. Changing the filter re-renders the cache without a new load. Loads happen at startup and
 * on every resume when logged in, after the login screen returns, and when loginChanged emits
 * true. A failure of the whole page shows a fallback message, while a failing single card is only
 * logged.
 */
package com.dorrorex.framework.ui

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowCompat
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.databinding.ActivityConsultationRecordsBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.ConsultationUiFormatter
import com.dorrorex.framework.feature.consult.LeadCaseIconMapper
import com.dorrorex.framework.feature.consult.LeadListItem
import com.dorrorex.framework.feature.consult.LeadRecordDisplayMapper
import com.dorrorex.framework.feature.consult.LeadSubmissionStatus
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.onboarding.OnboardingViewListener
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.ui.widget.FalinBottomTabsView
import com.dorrorex.framework.util.UserInfoUtil

/**
 * Layout inflation, the binding (mBinding) and the view model (mModel, a LinfaViewModel) come from
 * BaseActivity through getLayout and injectVm.
 */
class ConsultationRecordsActivity : BaseActivity<ActivityConsultationRecordsBinding, LinfaViewModel>() {

    /**
     * Latest unfiltered list from the view model, kept so that a filter switch can refilter
     * locally.
     */
    private var allRecords: List<LeadListItem> = emptyList()
    /**
     * Drives filteredRecords, the tab styling and the empty-state text, and starts at ALL.
     */
    private var selectedFilter: ConsultationRecordsEmptyStatePolicy.Filter =
        ConsultationRecordsEmptyStatePolicy.Filter.ALL

    override fun getLayout(): Int = R.layout.activity_consultation_records

    override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java

    /**
     * A white status bar with light-appearance icons, click wiring, and tab styling before any
     * data arrives, so ALL shows as selected from the start.
     */
    override fun initView() {
        window.statusBarColor = getColor(R.color.white)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        mBinding.btnRecordsBack.noDoubleClickListener(ConsultationRecordsAdapter(this, 1)::invoke)
        mBinding.btnRecordsLogin.noDoubleClickListener(ConsultationRecordsAdapter(this, 2)::invoke)
        mBinding.recordsFilterAll.noDoubleClickListener(ConsultationRecordsAdapter(this, 3)::invoke)
        mBinding.recordsFilterActive.noDoubleClickListener(ConsultationRecordsAdapter(this, 4)::invoke)
        mBinding.recordsFilterCompleted.noDoubleClickListener(ConsultationRecordsAdapter(this, 5)::invoke)
        renderFilterState()
        mBinding.bottomNav.setSelectedTab(FalinBottomTabsView.Tab.PROFILE)
        mBinding.bottomNav.onTabSelected = ConsultationRecordsAdapter(this, 6)::invoke
        mBinding.bottomNav.onQuickConsult = { openQuickConsult() }
        // The hint is posted to the bar and runs on the main thread 450 ms later.
        mBinding.bottomNav.postDelayed({ showQuickConsultHint(mBinding.bottomNav) }, 450L)
    }

    override fun initViewModel() {
        mModel.records.observe(this) { renderSafely(it) }
        mModel.loginChanged.observe(this, ConsultationRecordsAdapter(this, 0)::invoke)
        // A logged-out user gets an empty render, which shows the login button and the policy's
        // logged-out empty text.
        if (UserInfoUtil.isLogin()) {
            mModel.loadRecords()
        } else {
            renderSafely(emptyList())
        }
    }

    /**
     * Reloads each time the screen comes back to the foreground, but only while logged in.
     */
    override fun onResume() {
        super.onResume()
        if (UserInfoUtil.isLogin()) {
            mModel.loadRecords()
        }
    }

    private fun openQuickConsult() {
        startActivity(LegalTestRouter.quickConsultIntent(this, "consultation_records"))
        overridePendingTransition(R.anim.quick_consult_enter, R.anim.quick_consult_host_hold)
    }

    /**
     * allRecords is stored before rendering, so a later filter switch still uses this list even if
     * this render throws. Any exception from render is logged with the record count and replaced
     * by the empty card with a fallback message.
     */
    private fun renderSafely(records: List<LeadListItem>) {
        allRecords = records
        runCatching { render(filteredRecords()) }
            .onFailure { error ->
                Log.e(TAG, "Records page rendering failed. count=${records.size}", error)
                showEmpty("咨询记录暂时无法展示，请稍后重试。")
            }
    }

    /**
     * With records [A active, B terminal, C active], ACTIVE yields [A, C], COMPLETED yields [B]
     * and ALL yields all three in their original order.
     */
    private fun filteredRecords(): List<LeadListItem> = when (selectedFilter) {
        ConsultationRecordsEmptyStatePolicy.Filter.ALL -> allRecords
        ConsultationRecordsEmptyStatePolicy.Filter.ACTIVE -> allRecords.filterNot { ConsultationUiFormatter.isTerminal(it) }
        ConsultationRecordsEmptyStatePolicy.Filter.COMPLETED -> allRecords.filter { ConsultationUiFormatter.isTerminal(it) }
    }

    /**
     * Both containers are cleared first, so repeated renders never stack duplicate cards.
     */
    private fun render(records: List<LeadListItem>) {
        mBinding.recordsCurrentContainer.removeAllViews()
        mBinding.recordsContainer.removeAllViews()
        val loggedIn = UserInfoUtil.isLogin()
        mBinding.btnRecordsLogin.visibility = if (loggedIn) View.GONE else View.VISIBLE
        // The first non-terminal record (or else the first record) is the current one; the rest form the history.
        val current = records.firstOrNull { !ConsultationUiFormatter.isTerminal(it) } ?: records.firstOrNull()
        val currentRecords = listOfNotNull(current)
        // Identity comparison removes only the one instance chosen as current. With ACTIVE [A, C],
        // current is A and history is [C]. With COMPLETED [B], no record is non-terminal, so B
        // becomes current and history is empty.
        val historyRecords = records.filter { it !== current }
        mBinding.recordsCurrentHeaderTitle.text = "当前咨询"
        // Empty text when there is no current record.
        mBinding.recordsCurrentState.text = currentRecords.firstOrNull()?.let {
            LeadRecordDisplayMapper.map(it).statusLabel
        }.orEmpty()
        // Counts history only, so [A, C] shows 1 and not 2.
        mBinding.recordsCount.text = "${historyRecords.size} 条"
        mBinding.recordsCurrentOuterCard.visibility = visibleIf(currentRecords.isNotEmpty())
        mBinding.recordsSectionHeader.visibility = visibleIf(currentRecords.isNotEmpty())
        mBinding.recordsCurrentContainer.visibility = visibleIf(currentRecords.isNotEmpty())
        mBinding.recordsHistoryOuterCard.visibility = visibleIf(historyRecords.isNotEmpty())
        mBinding.recordsHistoryHeader.visibility = visibleIf(historyRecords.isNotEmpty())
        mBinding.recordsContainer.visibility = visibleIf(historyRecords.isNotEmpty())
        // The empty card appears only when the filtered list is empty. Its title and subtitle are
        // still set on every render from the login state and the filter.
        mBinding.recordsEmptyCard.visibility = visibleIf(records.isEmpty())
        val emptyState = ConsultationRecordsEmptyStatePolicy.resolve(loggedIn, selectedFilter)
        mBinding.recordsHint.text = emptyState.title
        mBinding.recordsHintSubtitle.text = emptyState.subtitle
        // The current record uses the full card layout and history uses the compact one.
        currentRecords.forEach { addRecordCard(mBinding.recordsCurrentContainer, it, false) }
        historyRecords.forEach { addRecordCard(mBinding.recordsContainer, it, true) }
    }

    private fun visibleIf(value: Boolean): Int = if (value) View.VISIBLE else View.GONE

    /**
     * Selecting the already-active tab is a no-op. Otherwise the tabs are restyled and the cached
     * list is re-rendered without reloading.
     */
    private fun selectFilter(filter: ConsultationRecordsEmptyStatePolicy.Filter) {
        if (selectedFilter == filter) return
        selectedFilter = filter
        renderFilterState()
        renderSafely(allRecords)
    }

    /**
     * The selected tab gets blue bold text and a visible underline. The others get secondary text
     * and an INVISIBLE underline, which keeps its space so the labels do not shift.
     */
    private fun renderFilterState() {
        listOf(
            ConsultationRecordsEmptyStatePolicy.Filter.ALL to (mBinding.recordsFilterAllLabel to mBinding.recordsFilterAllLine),
            ConsultationRecordsEmptyStatePolicy.Filter.ACTIVE to (mBinding.recordsFilterActiveLabel to mBinding.recordsFilterActiveLine),
            ConsultationRecordsEmptyStatePolicy.Filter.COMPLETED to (mBinding.recordsFilterCompletedLabel to mBinding.recordsFilterCompletedLine)
        ).forEach { (item, views) ->
            val (label, line) = views
            val selected = item == selectedFilter
            label.setTextColor(getColor(if (selected) R.color.lfzx_blue else R.color.lfzx_secondary_text))
            label.setTypeface(null, if (selected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            line.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * A card is added only when it was fully built. A failure is logged with the leadId and
     * skipped, so the other cards still appear.
     */
    private fun addRecordCard(container: ViewGroup, item: LeadListItem, compact: Boolean) {
        runCatching { createRecordView(container, item, compact) }
            .onSuccess { container.addView(it) }
            .onFailure { error -> Log.e(TAG, "Record card rendering failed. leadId=${item.leadId}", error) }
    }

    /**
     * Inflates against the container for layout parameters without attaching; addRecordCard does
     * the adding.
     */
    private fun createRecordView(container: ViewGroup, item: LeadListItem, compact: Boolean): View {
        val status = LeadSubmissionStatus.from(item.submitStatus)
        val displayRecord = LeadRecordDisplayMapper.map(item)
        val view = LayoutInflater.from(this).inflate(
            if (compact) R.layout.item_lead_record_history else R.layout.item_lead_record,
            container,
            false
        )
        val caseIcon = view.findViewById<AppCompatImageView>(R.id.recordCaseIcon)
        caseIcon.setImageResource(LeadCaseIconMapper.iconRes(item.caseTypeCode))
        // Removes any tint on the image view, so the mapped icon shows its own colors.
        caseIcon.clearColorFilter()
        caseIcon.contentDescription = displayRecord.caseLabel
        // Compact cards put the headline in the type line. Full cards show the case label there
        // and the headline as the summary, plus detail and expected-contact text.
        view.findViewById<TextView>(R.id.recordQuestionType).text =
            if (compact) displayRecord.headline else displayRecord.caseLabel
        view.findViewById<TextView>(R.id.recordQuestionSummary).text = displayRecord.headline
        if (compact) {
            view.findViewById<TextView>(R.id.recordStatusInline).text = displayRecord.statusLabel
        }
        if (!compact) {
            view.findViewById<TextView>(R.id.recordQuestionDetail).text = displayRecord.detail
            view.findViewById<TextView>(R.id.recordExpectedContact).text = displayRecord.expectedContact
        }
        view.findViewById<TextView>(R.id.recordSubmitTime).text = if (compact) {
            ConsultationUiFormatter.friendlyTime(item.submitTime)
        } else {
            ConsultationUiFormatter.friendlyTime(item.submitTime)
        }
        view.findViewById<TextView>(R.id.recordStatusLabel).apply {
            text = displayRecord.statusLabel
            // Gold when the parsed submit status requires attention, green otherwise.
            setTextColor(getColor(if (status.requiresAttention) R.color.lfzx_gold else R.color.lfzx_green))
            setBackgroundResource(R.drawable.bg_lanhu_records_status)
        }
        // Full cards get new match-parent/wrap-content params with a 12 dp bottom margin, which
        // replace the params from inflation.
        if (!compact) {
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.bottomMargin = view.resources.getDimensionPixelSize(R.dimen.dp_12)
            view.layoutParams = params
        }
        view.noDoubleClickListener(OnboardingViewListener(3, this, item)::invoke)
        return view
    }

    /**
     * Hides every list section and shows the empty card with the given message and a blank
     * subtitle. It leaves allRecords and the login button as they were.
     */
    private fun showEmpty(message: String) {
        mBinding.recordsCurrentContainer.removeAllViews()
        mBinding.recordsContainer.removeAllViews()
        mBinding.recordsSectionHeader.visibility = View.GONE
        mBinding.recordsCurrentOuterCard.visibility = View.GONE
        mBinding.recordsCurrentContainer.visibility = View.GONE
        mBinding.recordsHistoryHeader.visibility = View.GONE
        mBinding.recordsHistoryOuterCard.visibility = View.GONE
        mBinding.recordsContainer.visibility = View.GONE
        mBinding.recordsEmptyCard.visibility = View.VISIBLE
        mBinding.recordsHint.text = message
        mBinding.recordsHintSubtitle.text = ""
    }

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val loginLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        ActivityResultInstanceAdapter(1, this)::onActivityResult
    )

    companion object {
        private const val TAG = "ConsultRecords"

        // Reloads when login returned RESULT_OK, and also when the result was something else but
        // the user is logged in anyway.
        @JvmStatic
        fun handleActivityResult(activity: ConsultationRecordsActivity, result: ActivityResult) {
            if (result.resultCode == android.app.Activity.RESULT_OK || UserInfoUtil.isLogin()) {
                activity.mModel.loadRecords()
            }
        }

        // Only an explicit true triggers a reload; false or null does nothing and yields Unit.
        @JvmStatic
        fun onLoginStateChanged(activity: ConsultationRecordsActivity, loggedIn: Boolean?): Any =
            if (loggedIn == true) activity.mModel.loadRecords() ?: Unit else Unit

        @JvmStatic
        fun onBackClick(activity: ConsultationRecordsActivity, view: View): Any = activity.finish()

        // Starts the login screen through loginLauncher, so its result comes back to that
        // launcher's callback.
        @JvmStatic
        fun onLoginClick(activity: ConsultationRecordsActivity, view: View): Any =
            activity.loginLauncher.launch(LegalTestRouter.loginIntent(activity))

        // Each of the three filter handlers only forwards its filter to selectFilter.
        @JvmStatic
        fun onAllFilterClick(activity: ConsultationRecordsActivity, view: View): Any =
            activity.selectFilter(ConsultationRecordsEmptyStatePolicy.Filter.ALL)

        @JvmStatic
        fun onActiveFilterClick(activity: ConsultationRecordsActivity, view: View): Any =
            activity.selectFilter(ConsultationRecordsEmptyStatePolicy.Filter.ACTIVE)

        @JvmStatic
        fun onCompletedFilterClick(activity: ConsultationRecordsActivity, view: View): Any =
            activity.selectFilter(ConsultationRecordsEmptyStatePolicy.Filter.COMPLETED)

        // HOME and PROFILE start their screen and finish this one, while QUICK_CONSULT opens over
        // it without finishing. Unit is returned to fit the Any-typed handler signature.
        @JvmStatic
        fun onBottomTabSelected(activity: ConsultationRecordsActivity, tab: FalinBottomTabsView.Tab): Any {
            when (tab) {
                FalinBottomTabsView.Tab.HOME -> {
                    activity.startActivity(LegalTestRouter.homeIntent(activity))
                    activity.finish()
                }
                FalinBottomTabsView.Tab.QUICK_CONSULT -> activity.openQuickConsult()
                FalinBottomTabsView.Tab.PROFILE -> {
                    activity.startActivity(LegalTestRouter.profileIntent(activity))
                    activity.finish()
                }
            }
            return Unit
        }

        @JvmStatic
        fun showQuickConsultHint(bottomNav: FalinBottomTabsView) {
            bottomNav.showQuickConsultHintOnce()
        }

        // Opens the detail screen for the clicked record's leadId.
        @JvmStatic
        fun onRecordCardClick(activity: ConsultationRecordsActivity, item: LeadListItem, view: View): Any =
            activity.startActivity(LegalTestRouter.detailIntent(activity, item.leadId))
    }
}
