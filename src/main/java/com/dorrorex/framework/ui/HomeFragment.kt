package com.dorrorex.framework.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseFragment
import com.dorrorex.framework.databinding.ActivityMainBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.HomeConsultTickerPolicy
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.feature.consult.SupportContactPayload
import com.dorrorex.framework.feature.consult.nativeflow.HomeBottomQuickConsultHintPolicy
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideCoordinatorViewModel
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideDisplayPolicy
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuidePhase
import com.dorrorex.framework.feature.consult.nativeflow.HomeConsultGuideRequest
import com.dorrorex.framework.feature.consult.nativeflow.QuickConsultReturnPolicy
import com.dorrorex.framework.feature.runtime.ConsultationBridgeStateStore
import com.dorrorex.framework.feature.runtime.ConsultationHomeGuideStateStore
import com.dorrorex.framework.navigation.LegalTestRouter
import com.dorrorex.framework.ui.widget.FalinBottomTabsView
import com.dorrorex.framework.ui.widget.HomeConsultGuideView

/**
 * 首页：输入问题、问题类型、功能入口进入快速咨询；滚动播报、悬浮咨询条、咨询引导和底部导航。
 */
class HomeFragment : BaseFragment<ActivityMainBinding, LinfaViewModel>() {
    /**
     * A field initializer, because result launchers must be registered before the fragment is
     * created.
     */
    private val quickConsultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultInstanceAdapter(2, this)::onActivityResult,
    )

    /**
     * Lazy, so the lookup runs on first use and not at construction.
     */
    private val consultGuideCoordinator by lazy {
        HomeSupplier(this, 0).invoke() as HomeConsultGuideCoordinatorViewModel
    }
    /**
     * Kept as a field so removeCallbacks can cancel the exact instance that was posted.
     */
    private val showGuideNow = HomeRunnable(this, 3)
    private val updateFloatingBar = HomeRunnable(this, 1)
    /**
     * Created on the first guide display and added over the root. It is dropped together with the
     * view hierarchy.
     */
    private var guideView: HomeConsultGuideView? = null
    /**
     * The id of the guide on screen. closeGuide completes it once, then clears it.
     */
    private var visibleGuideId: Long? = null
    /**
     * Not reset on resume, so the rotation continues where it paused.
     */
    private var tickerStep = 0
    private val tickerTick = object : Runnable {
        override fun run() {
            // Without a view the loop stops and does not reschedule.
            val root = view ?: return
            // Returning here ends the loop until onResume posts it again.
            if (!HomeConsultTickerPolicy.shouldRun(
                    isMounted = isAdded,
                    activityStarted = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED),
                    appForeground = activity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
                )
            ) return
            val (first, second) = HomeConsultTickerPolicy.visiblePair(tickerStep)
            // Advanced before binding. The modulo keeps it between 0 and stepPeriod - 1.
            tickerStep = (tickerStep + 1) % HomeConsultTickerPolicy.stepPeriod
            HomeTickerSupplier(this@HomeFragment, first, second, 0).invoke()
            // Posted on the same root that onResume and onPause remove it from.
            root.postDelayed(this, TICKER_INTERVAL_MS)
        }
    }

    override fun getLayout(): Int = R.layout.activity_main

    override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java

    override fun initView() {
        val input = mBinding.homeQuestionInput
        mBinding.homeQuestionSubmit.noDoubleClickListener(HomeSearchAdapter(this, input, 0)::invoke)
        mBinding.homeFloatingConsultBar.noDoubleClickListener(HomeSearchAdapter(this, input, 1)::invoke)
        mBinding.homeFloatingConsultButton.noDoubleClickListener(HomeSearchAdapter(this, input, 2)::invoke)
        mBinding.bottomNav.setSelectedTab(FalinBottomTabsView.Tab.HOME)
        mBinding.bottomNav.onTabSelected = HomeSearchAdapter(this, input, 3)::invoke
        mBinding.bottomNav.onQuickConsult = HomeActivityDispatcher(0, this, input)::invoke

        // The number picks the action in HomeFragmentAdapter. Views that share a number, here 24,
        // act the same.
        val clicks = listOf(
            mBinding.btnSubmitQuestion to 2, mBinding.homeProgressEntry to 3, mBinding.homeRecentEntry to 4,
            mBinding.btnStartConsult to 5, mBinding.homeSearch to 6, mBinding.btnPhoneConsult to 7,
            mBinding.btnFindLawyer to 8, mBinding.featureAiLawyer to 9, mBinding.featureCalculator to 10,
            mBinding.featureContractReview to 11, mBinding.featureQa to 12, mBinding.featureContractDraft to 13,
            mBinding.chipLabor to 14, mBinding.chipMarriage to 15, mBinding.homePartnerTrustEntry to 16,
            mBinding.homeQuickConsultEntry to 17, mBinding.chipTraffic to 18, mBinding.chipDebt to 19,
            mBinding.btnLeaveClue to 20, mBinding.homeRedesignIssueLabor to 21, mBinding.homeRedesignIssueMarriage to 22,
            mBinding.homeRedesignIssueDebt to 23, mBinding.homeRedesignIssueContract to 24,
            mBinding.chipContract to 24, mBinding.homeRedesignIssueTraffic to 25, mBinding.homeRedesignIssueOther to 26,
        )
        clicks.forEach { (view, variant) -> view.noDoubleClickListener(HomeFragmentAdapter(this, variant)::invoke) }

        // Answers pair with questions by index, so both lists must keep the same order and length.
        val faqAnswers = listOf(
            mBinding.homeFaqAnswerOne, mBinding.homeFaqAnswerTwo, mBinding.homeFaqAnswerThree, mBinding.homeFaqAnswerFour
        )
        listOf(mBinding.homeFaqQuestionOne, mBinding.homeFaqQuestionTwo, mBinding.homeFaqQuestionThree, mBinding.homeFaqQuestionFour)
            .forEachIndexed { index, question ->
                question.noDoubleClickListener(HomeListViewHandler(this, faqAnswers, index)::invoke)
            }

        // Deferred to a later main-loop turn, and the same runnable instance is reused on every
        // scroll.
        mBinding.homeRedesignPanel.setOnScrollChangeListener { panel, _, _, _, _ -> panel.post(updateFloatingBar) }
        HomeSupplier(this, 3).invoke()
    }

    override fun initViewModel() {
        // Tied to the view lifecycle, so a recreated view does not add a second observer.
        consultGuideCoordinator.request.observe(viewLifecycleOwner, HomeFragmentAdapter(this, 0)::invoke)
        // Only a login triggers the refresh; a logout does nothing here.
        mModel.loginChanged.observe(viewLifecycleOwner) { loggedIn ->
            if (loggedIn) HomeSupplier(this, 2).invoke()
        }
        mModel.loadRuntimeConfig()
    }

    override fun onResume() {
        super.onResume()
        mBinding.bottomNav.setSelectedTab(FalinBottomTabsView.Tab.HOME)
        // Removed before posting, so repeated resumes never run two ticker loops.
        mBinding.root.removeCallbacks(tickerTick)
        mBinding.root.post(tickerTick)
        mBinding.homeRedesignPanel.post(updateFloatingBar)
    }

    override fun onPause() {
        // Stops the loop; tickerStep is kept.
        mBinding.root.removeCallbacks(tickerTick)
        super.onPause()
    }

    override fun onDestroyView() {
        // A pending guide display must not run after the view is destroyed.
        mBinding.root.removeCallbacks(showGuideNow)
        guideView = null
        // Cleared without calling complete, so the coordinator is not told the guide closed.
        visibleGuideId = null
        super.onDestroyView()
    }

    /** Back closes a visible guide first; returns false when no guide is showing. */
    fun consumeBackWhileGuideVisible(): Boolean {
        if (guideView?.isVisible != true) return false
        closeGuide()
        return true
    }

    private fun closeGuide() {
        guideView?.visibility = View.GONE
        // Completes only while an id is recorded, so a second close does not complete again.
        visibleGuideId?.let(consultGuideCoordinator::complete)
        visibleGuideId = null
        // The bar was hidden while the guide showed, so its visibility is recomputed here.
        mBinding.homeRedesignPanel.post(updateFloatingBar)
    }

    private fun openQuickConsult(entrySource: String, prefill: String = "") {
        // Delayed callbacks can arrive after the view is gone, when launch and requireActivity
        // would fail.
        if (!isAdded || view == null) return
        quickConsultLauncher.launch(
            LegalTestRouter.quickConsultIntent(requireContext(), entrySource).putExtra("prefill", prefill.trim())
        )
        // Must follow the launch so it applies to the transition that launch starts.
        requireActivity().overridePendingTransition(R.anim.quick_consult_enter, R.anim.quick_consult_host_hold)
    }

    private fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val TICKER_INTERVAL_MS = 3_000L
        private const val FLOATING_BAR_DELAY_MS = 600L

        /**
         * Activity-scoped, so it is shared with other fragments of the activity and survives
         * configuration changes.
         */
        @JvmStatic
        fun resolveConsultGuideCoordinator(fragment: HomeFragment): Any =
            ViewModelProvider(fragment.requireActivity())[HomeConsultGuideCoordinatorViewModel::class.java]

        /**
         * Any request cancels a pending display. Only a PENDING one schedules a new one, and null
         * just cancels.
         */
        @JvmStatic
        fun scheduleConsultGuideOnRequest(fragment: HomeFragment, request: HomeConsultGuideRequest?): Any {
            val root = fragment.view ?: return Unit
            root.removeCallbacks(fragment.showGuideNow)
            if (request?.phase == HomeConsultGuidePhase.PENDING) {
                root.postDelayed(fragment.showGuideNow, request.delayMs)
            }
            return Unit
        }

        @JvmStatic
        fun showFullScreenConsultGuideNow(fragment: HomeFragment): Unit = with(fragment) {
            val request = consultGuideCoordinator.current() ?: return
            if (view == null || request.phase != HomeConsultGuidePhase.PENDING) return
            val primary = request.target == "PRIMARY_CTA"
            val tab = FalinBottomTabsView.Tab.QUICK_CONSULT
            val anchor = if (primary) mBinding.homeQuickConsultEntry else mBinding.bottomNav.guideTarget(tab)
            val touchTarget = if (primary) anchor else mBinding.bottomNav.guideTouchTarget(tab)
            // Marked before the check, because canDisplay also needs the phase read back to be
            // VISIBLE.
            consultGuideCoordinator.markVisible(request.id)
            // It also needs a known target and an attached anchor, and it is given the anchor's
            // measured size.
            val canDisplay = HomeConsultGuideDisplayPolicy.INSTANCE.canDisplay(
                primary || request.target == "QUICK_TAB",
                consultGuideCoordinator.current()?.phase == HomeConsultGuidePhase.VISIBLE,
                anchor.isAttachedToWindow,
                anchor.width,
                anchor.height,
            )
            // Not laid out yet: back to PENDING, which schedules another try.
            if (!canDisplay) {
                consultGuideCoordinator.restorePending(request.id)
                return
            }
            // Recorded only after all display checks have passed.
            ConsultationHomeGuideStateStore.recordHomeGuideDisplayed()
            // Reused between displays. The cast requires the root to be a FrameLayout.
            val guide = guideView ?: HomeConsultGuideView(requireContext()).also {
                (mBinding.root as FrameLayout).addView(
                    it,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
                guideView = it
            }
            visibleGuideId = request.id
            // Hidden under the guide. updateHomeFloatingBar also keeps it hidden while the guide
            // is visible.
            mBinding.homeFloatingConsultBar.visibility = View.GONE
            guide.visibility = View.VISIBLE
            guide.showFor(
                target = anchor,
                touchTarget = touchTarget,
                guideType = if (primary) HomeConsultGuideView.GuideType.PRIMARY_CTA else HomeConsultGuideView.GuideType.QUICK_TAB,
                accessibilityText = if (primary) "点击这里输入问题，立即咨询律师" else "点击快速咨询，继续咨询律师",
            ) {
                // Closed first, so the coordinator completes the request before quick consult
                // opens.
                closeGuide()
                if (primary) {
                    openQuickConsult("home_onboarding_primary_guide", mBinding.homeQuestionInput.text.toString())
                } else {
                    openQuickConsult("home_consult_return_guide")
                }
                true
            }
        }

        @JvmStatic
        fun handleActivityResult(fragment: HomeFragment, result: ActivityResult): Unit = with(fragment) {
            val data = result.data
            // The native screen and the web page name the same result flags differently.
            fun flag(native: String, web: String) =
                data?.getBooleanExtra(native, false) == true || data?.getBooleanExtra(web, false) == true
            // A flag counts under either name. Records open only with RESULT_OK; the other flags
            // are read even on cancel.
            val returnState = QuickConsultReturnPolicy.INSTANCE.resolve(
                flag("consult_completed", QuickConsultWebActivity.EXTRA_CONSULT_COMPLETED),
                flag("has_draft", QuickConsultWebActivity.EXTRA_HAS_DRAFT),
                ConsultationBridgeStateStore.read()?.hasDraft == true,
                result.resultCode == Activity.RESULT_OK && flag("open_records", QuickConsultWebActivity.EXTRA_OPEN_RECORDS),
                data?.getStringExtra("target_main_tab"),
                data?.getBooleanExtra("return_guide_consumed", false) == true
            )
            if (returnState.openRecords) {
                startActivity(LegalTestRouter.recordsIntent(requireContext()))
            }
            if (returnState.targetMainTab == "PROFILE") {
                (activity as? MainActivity)?.selectTab(MainActivity.Tab.PROFILE)
            }
            // The third argument is whether the user came back without RESULT_OK.
            val schedule = HomeBottomQuickConsultHintPolicy.INSTANCE.shouldScheduleAfterQuickReturn(
                guideView?.isVisible == true,
                returnState.openRecords || returnState.targetMainTab == "PROFILE",
                result.resultCode != Activity.RESULT_OK,
            )
            // Without a view nothing is scheduled. The delay is FLOATING_BAR_DELAY_MS, 600 ms.
            if (schedule) view?.postDelayed(HomeRunnable(this, 2), FLOATING_BAR_DELAY_MS)
        }

        @JvmStatic
        fun maybeShowBottomQuickConsultHintNow(fragment: HomeFragment) {
            // Never shown over a visible guide.
            if (fragment.view == null || fragment.guideView?.isVisible == true) return
            fragment.mBinding.bottomNav.showQuickConsultHintOnce()
        }

        @JvmStatic
        fun handleBottomTabSelection(fragment: HomeFragment, tab: FalinBottomTabsView.Tab): Any = when (tab) {
            FalinBottomTabsView.Tab.HOME -> fragment.mBinding.homeRedesignPanel.post(HomeRunnable(fragment, 0))
            FalinBottomTabsView.Tab.QUICK_CONSULT -> openBottomQuickConsult(fragment)
            // Unit when the host is not MainActivity, since the result type is Any.
            FalinBottomTabsView.Tab.PROFILE -> (fragment.activity as? MainActivity)?.selectTab(MainActivity.Tab.PROFILE) ?: Unit
        }

        @JvmStatic
        fun handleGoldenBottomTab(fragment: HomeFragment, text: EditText, tab: FalinBottomTabsView.Tab): Any =
            if (tab == FalinBottomTabsView.Tab.QUICK_CONSULT) openGoldenBottomConsult(fragment, text)
            else handleBottomTabSelection(fragment, tab)

        @JvmStatic
        fun openGoldenBottomConsult(fragment: HomeFragment, text: EditText): Any =
            fragment.openQuickConsult("golden_home_bottom", text.text.toString())

        @JvmStatic
        fun openBottomQuickConsult(fragment: HomeFragment): Any = fragment.openQuickConsult("home_bottom_action")

        @JvmStatic
        fun scrollGoldenHomeToStart(fragment: HomeFragment) {
            fragment.view ?: return
            fragment.mBinding.homeRedesignPanel.smoothScrollTo(0, 0)
        }

        /** The floating bar shows once the question card has scrolled out of the panel. */
        @JvmStatic
        fun updateHomeFloatingBar(fragment: HomeFragment) {
            fragment.view ?: return
            val binding = fragment.mBinding
            val entry = binding.homeQuickConsultEntry
            // With entry.bottom 480, a scrollY of 500 shows the bar and 480 does not. A height of
            // zero keeps it hidden.
            val scrolledPast = entry.height > 0 && binding.homeRedesignPanel.scrollY > entry.bottom
            binding.homeFloatingConsultBar.isVisible = scrolledPast && fragment.guideView?.isVisible != true
        }

        @JvmStatic
        fun showKeyboardForQuestionInput(fragment: HomeFragment) {
            fragment.view ?: return
            val input = fragment.mBinding.homeQuestionInput
            fragment.requireContext().getSystemService(InputMethodManager::class.java)
                ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }

        @JvmStatic
        fun focusHomeQuestionInput(fragment: HomeFragment, view: View): Any {
            fragment.mBinding.homeQuestionInput.requestFocus()
            return fragment.mBinding.homeQuestionInput.post(HomeRunnable(fragment, 4))
        }

        @JvmStatic
        fun openGoldenPrimaryConsult(fragment: HomeFragment, text: EditText, view: View): Any =
            fragment.openQuickConsult("golden_home_primary", text.text.toString())

        @JvmStatic
        fun openGoldenFloatingBarConsult(fragment: HomeFragment, text: EditText, view: View): Any =
            fragment.openQuickConsult("golden_home_floating", text.text.toString())

        @JvmStatic
        fun openGoldenFloatingConsult(fragment: HomeFragment, text: EditText, view: View): Any =
            fragment.openQuickConsult("golden_home_floating", text.text.toString())

        @JvmStatic
        fun openQuestionInputConsult(fragment: HomeFragment, view: View): Any =
            fragment.openQuickConsult("home_question_input", fragment.mBinding.questionInput.text.toString())

        @JvmStatic
        fun openRecordsFromFeature(fragment: HomeFragment, view: View): Any =
            fragment.startActivity(LegalTestRouter.recordsIntent(fragment.requireContext()))

        @JvmStatic
        fun openRecordsFromLegalTools(fragment: HomeFragment, view: View): Any =
            fragment.startActivity(LegalTestRouter.recordsIntent(fragment.requireContext()))

        @JvmStatic
        fun openFastConsult(fragment: HomeFragment, view: View): Any = fragment.quickConsultLauncher.launch(
            Intent(fragment.requireContext(), QuickConsultWebActivity::class.java)
                .putExtra(QuickConsultWebActivity.EXTRA_ENTRY_SOURCE, "home_fast_consult")
                .putExtra(QuickConsultWebActivity.EXTRA_PREFILL, fragment.mBinding.homeQuestionInput.text.toString().trim())
        )

        @JvmStatic
        fun openSearchConsult(fragment: HomeFragment, view: View): Any = fragment.openQuickConsult("home_search")

        @JvmStatic
        fun openOnlineLawyersConsult(fragment: HomeFragment, view: View): Any =
            fragment.openQuickConsult("home_online_lawyers")

        @JvmStatic
        fun openToolAskLawyer(fragment: HomeFragment, view: View): Any = fragment.openQuickConsult("home_tool_ask_lawyer")

        @JvmStatic
        fun openReceptionSubmitConsult(fragment: HomeFragment, view: View): Any =
            fragment.openQuickConsult("home_reception_submit")

        @JvmStatic
        fun showCalculatorPreparingMessage(fragment: HomeFragment, view: View): Any =
            fragment.showMessage("赔偿计算功能正在准备中，可先咨询律师。")

        /** first is the entry source, second the question handed to quick consult. */
        @JvmStatic
        fun openIssuePairConsult(fragment: HomeFragment, pair: Pair<String, String>, view: View): Any =
            fragment.openQuickConsult(pair.first, pair.second)

        @JvmStatic
        fun openContractReviewConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_contract_review" to "我想请律师帮我审查一份合同", view)

        @JvmStatic
        fun openLegalProcedureConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_legal_procedure" to "我想了解这个问题的法律程序怎么走", view)

        @JvmStatic
        fun openContractDraftConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_contract_draft" to "我想请律师帮我起草一份合同", view)

        @JvmStatic
        fun openLaborIssueConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_labor" to "我遇到了劳动纠纷", view)

        @JvmStatic
        fun openSpouseIssueConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_marriage" to "我遇到了婚姻家庭问题", view)

        @JvmStatic
        fun openMarriageDebtConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_marriage_debt" to "离婚时夫妻共同债务怎么处理", view)

        @JvmStatic
        fun openTrafficAccidentFollowUp(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_traffic" to "我遇到了交通事故赔偿问题", view)

        @JvmStatic
        fun openLoanIssueConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_debt_loan" to "别人欠钱不还怎么办", view)

        @JvmStatic
        fun openLaborWageConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_labor_wage" to "公司拖欠工资怎么办", view)

        @JvmStatic
        fun openMarriageIssueConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_marriage" to "离婚财产怎么分割", view)

        @JvmStatic
        fun openDebtIssueConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_debt" to "借款欠款纠纷怎么处理", view)

        @JvmStatic
        fun openContractIssueConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_contract" to "合同履行发生争议怎么办", view)

        @JvmStatic
        fun openIssueTypeConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_traffic" to "交通事故赔偿怎么处理", view)

        @JvmStatic
        fun openOtherIssueConsult(fragment: HomeFragment, view: View): Any =
            openIssuePairConsult(fragment, "home_issue_other" to "", view)

        @JvmStatic
        fun toggleFaqOne(fragment: HomeFragment, answers: List<View>, view: View): Any = toggleFaq(answers, 0)

        @JvmStatic
        fun toggleFaqTwo(fragment: HomeFragment, answers: List<View>, view: View): Any = toggleFaq(answers, 1)

        @JvmStatic
        fun toggleFaqThree(fragment: HomeFragment, answers: List<View>, view: View): Any = toggleFaq(answers, 2)

        @JvmStatic
        fun toggleFaqFour(fragment: HomeFragment, answers: List<View>, view: View): Any = toggleFaq(answers, 3)

        /** One answer open at a time; tapping the open question closes it. */
        private fun toggleFaq(answers: List<View>, index: Int) {
            val open = !answers[index].isVisible
            answers.forEachIndexed { i, answer -> answer.isVisible = open && i == index }
        }

        @JvmStatic
        fun openPhoneConsult(fragment: HomeFragment, view: View): Any =
            fragment.mModel.loadSupportContact(HomeFragmentAdapter(fragment, 27)::invoke)

        @JvmStatic
        fun handleSupportContactResult(fragment: HomeFragment, result: Any?): Any = with(fragment) {
            // Anything other than a Result throws here.
            @Suppress("UNCHECKED_CAST")
            val contact = (result as Result<SupportContactPayload>).getOrNull()
            val action = contact?.actionValue?.takeIf { it.isNotBlank() }
            // A result that arrives after the view is gone is dropped silently.
            if (!isAdded || view == null) {
                Unit
            } else if (contact == null || action == null) {
                showMessage("客服联系方式暂时无法获取，请稍后再试。")
            } else {
            // PHONE values go to the dialer, and other types open the value as a URI with
            // ACTION_VIEW.
            AlertDialog.Builder(requireContext())
                .setTitle("联系客服")
                .setMessage(contact.displayText.orEmpty())
                .setNegativeButton(R.string.settings_cancel, null)
                .setPositiveButton(contact.actionText?.takeIf { it.isNotBlank() } ?: "联系") { _, _ ->
                    val intent = if (contact.contactType == "PHONE") Intent(Intent.ACTION_DIAL, Uri.parse(action))
                    else Intent(Intent.ACTION_VIEW, Uri.parse(action))
                    // If no app can handle the URI, startActivity throws; the error is caught and
                    // shown as a message.
                    runCatching { startActivity(intent) }.onFailure { showMessage("无法打开客服联系方式。") }
                }
                .show()
            }
        }

        @JvmStatic
        fun bindTickerTexts(
            fragment: HomeFragment,
            first: HomeConsultTickerPolicy.Item,
            second: HomeConsultTickerPolicy.Item,
        ): Any {
            // The first text gets only the first line, the second gets both. Content "A" at 5
            // minutes gives "A  5分钟前".
            HomeStringSupplier(fragment, "${first.content}  ${first.minutesAgo}分钟前", 0).invoke()
            return HomeStringSupplier(
                fragment,
                "${first.content}  ${first.minutesAgo}分钟前\n${second.content}  ${second.minutesAgo}分钟前",
                1
            ).invoke()
        }

        @JvmStatic
        fun setRecentConsultText(fragment: HomeFragment, text: String): Any {
            fragment.mBinding.homeRecentConsultText.text = text
            return Unit
        }

        @JvmStatic
        fun setRedesignRecentConsultText(fragment: HomeFragment, text: String): Any {
            fragment.mBinding.homeRedesignRecentConsultText.text = text
            return Unit
        }

        @JvmStatic
        fun setRecentConsultTextToAuthenticated(fragment: HomeFragment): Any {
            // Skipped when there is no view.
            fragment.view ?: return Unit
            fragment.mBinding.homeRecentConsultText.text = "已登录，可在“我的”查看咨询进度"
            return Unit
        }

        @JvmStatic
        fun setPreferredOnlineText(fragment: HomeFragment): Any {
            fragment.mBinding.homePreferredOnlineText.text = "值班律师在线，可立即咨询"
            return Unit
        }

        @JvmStatic
        fun doNothingTickerAction(): Any = Unit
    }
}
