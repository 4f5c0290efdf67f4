/*
 * Shows the status and progress of one consultation record, chosen by the lead_id intent extra.
 * initViewModel observes the view model's record list and then asks it to load. Each list that
 * arrives is searched for the matching lead, which is either rendered or replaced by an
 * unavailable message, and a failed load shows that message as well. render turns the record's
 * submit status into icons, texts and a completed-stage count, and that count drives the four
 * progress dots and their captions. The status strip and the continue button both open quick
 * consultation.
 */
package com.dorrorex.framework.ui

import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import com.dorrorex.framework.R
import com.dorrorex.framework.base.BaseActivity
import com.dorrorex.framework.databinding.ActivityConsultationDetailBinding
import com.dorrorex.framework.extension.noDoubleClickListener
import com.dorrorex.framework.feature.consult.ConsultationUiFormatter
import com.dorrorex.framework.feature.consult.LeadListItem
import com.dorrorex.framework.feature.consult.LeadRecordDisplayMapper
import com.dorrorex.framework.feature.consult.LeadSubmissionStatus
import com.dorrorex.framework.feature.consult.LinfaViewModel
import com.dorrorex.framework.navigation.LegalTestRouter

class ConsultationDetailActivity : BaseActivity<ActivityConsultationDetailBinding, LinfaViewModel>() {

    /**
     * Read lazily from the intent; a missing extra yields -1, which matches INVALID_LEAD_ID.
     */
    private val leadId: Long by lazy { intent.getLongExtra("lead_id", -1L) }

    override fun getLayout(): Int = R.layout.activity_consultation_detail

    override fun injectVm(): Class<LinfaViewModel> = LinfaViewModel::class.java

    override fun initView() {
        window.statusBarColor = getColor(R.color.white)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        mBinding.btnResultRecords.noDoubleClickListener(ConsultationDetailAdapter(this, 0)::invoke)
        mBinding.resultStatusStrip.noDoubleClickListener(ConsultationDetailAdapter(this, 1)::invoke)
        mBinding.btnResultContinue.noDoubleClickListener(ConsultationDetailAdapter(this, 2)::invoke)
        mBinding.resultActionPanel.isVisible = true
    }

    override fun initViewModel() {
        // The observer is attached before the id check, so even with an invalid id any non-empty
        // list reaching onRecordsChanged finds no match and shows the unavailable state, unless
        // some record carries id -1.
        mModel.records.observe(this, ConsultationDetailAdapter(this, 3)::invoke)
        if (leadId == INVALID_LEAD_ID) {
            showUnavailable()
            return
        }
        // The completion callback receives the load result and handles the failure case.
        mModel.loadRecords(done = ConsultationDetailAdapter(this, 4)::invoke)
    }

    private fun render(item: LeadListItem) {
        val status = LeadSubmissionStatus.from(item.submitStatus)
        val display = LeadRecordDisplayMapper.map(item)
        val completedStage = ConsultationUiFormatter.completedStage(status)
        // A successful status uses the hero icon with no tint; any other status uses the
        // formatter's icon tinted red, with an orange background when it requires attention.
        val isSubmitted = status.isSuccessful
        mBinding.resultSymbol.setImageResource(
            if (isSubmitted) R.drawable.lanhu_detail_status_hero else ConsultationUiFormatter.statusIcon(status),
        )
        mBinding.resultSymbol.tag = item.submitStatus
        mBinding.resultSymbol.setBackgroundResource(
            if (status.requiresAttention) R.drawable.bg_lfzx_status_orange else android.R.color.transparent,
        )
        if (isSubmitted) {
            mBinding.resultSymbol.clearColorFilter()
        } else {
            mBinding.resultSymbol.setColorFilter(getColor(R.color.lfzx_red))
        }
        mBinding.resultTitle.text = ConsultationUiFormatter.title(status)
        mBinding.resultDetail.text = ConsultationUiFormatter.expectedMessage(status)
        mBinding.resultStatusStrip.isVisible = isSubmitted
        mBinding.resultStatusStrip.text = "继续沟通  ›"

        val stages = listOf(
            mBinding.resultProgressSubmitDot,
            mBinding.resultProgressMatchDot,
            mBinding.resultProgressAcceptDot,
            mBinding.resultProgressReplyDot,
        )
        // Example: with completedStage 2, dots 0 and 1 show success, dot 2 shows pending at full
        // alpha, and dot 3 shows pending at 0.62. With completedStage 0, dot 0 still shows success
        // and dots 1 to 3 are dimmed.
        stages.forEachIndexed { index, dot ->
            // The first stage always shows as reached; the current pending stage stays fully opaque.
            val reached = index < completedStage || (index == 0 && completedStage == 0)
            if (reached) {
                dot.background = null
                dot.setImageResource(R.drawable.lanhu_detail_success)
                dot.alpha = 1f
            } else {
                dot.background = null
                dot.setImageResource(R.drawable.lanhu_detail_pending)
                dot.alpha = if (index == completedStage) 1f else 0.62f
            }
        }
        mBinding.resultProgressSubmitTime.text = ConsultationUiFormatter.friendlyTime(item.submitTime)
        // Each caption appears only once the stage count passes its index; with completedStage 3,
        // the match and accept captions show and the reply caption stays empty.
        mBinding.resultProgressMatchTime.text = if (completedStage > 1) "已完成" else ""
        mBinding.resultProgressAcceptTime.text = if (completedStage > 2) "已更新" else ""
        mBinding.resultProgressReplyTime.text = if (completedStage > 3) "已回复" else ""
        mBinding.resultProgressAcceptLabel.text = ConsultationUiFormatter.acceptStageLabel(status)

        mBinding.resultQuestionType.text = display.caseLabel
        // Blank parts are dropped before joining with a full-width comma, so a missing headline or
        // detail leaves no stray separator.
        mBinding.resultSummary.text = listOf(display.headline, display.detail)
            .filter { it.isNotBlank() }
            .joinToString("，")
        mBinding.resultTime.text = ConsultationUiFormatter.friendlyTime(item.submitTime)
        mBinding.resultTime.setTextColor(getColor(R.color.lfzx_secondary_text))
        mBinding.resultTime.textSize = 12f
        mBinding.resultTime.setPadding(0, resources.getDimensionPixelSize(R.dimen.dp_16), 0, 0)
        // Scrolls back to the top each time a record is rendered.
        mBinding.resultPanel.scrollTo(0, 0)
    }

    private fun continueConsultation() {
        startActivity(LegalTestRouter.quickConsultIntent(this, "record_detail_continue"))
    }

    /**
     * Hides the status strip and the action panel, so no continue action is offered for a record
     * that cannot be shown.
     */
    private fun showUnavailable() {
        mBinding.resultTitle.text = "咨询记录暂时无法展示"
        mBinding.resultDetail.text = "请返回记录列表后重试"
        mBinding.resultStatusStrip.isVisible = false
        mBinding.resultActionPanel.isVisible = false
    }

    companion object {
        private const val INVALID_LEAD_ID = -1L

        @JvmStatic
        fun onBackClicked(activity: ConsultationDetailActivity, view: View): Any = activity.finish()

        @JvmStatic
        fun onStatusStripClicked(activity: ConsultationDetailActivity, view: View): Any = activity.continueConsultation()

        @JvmStatic
        fun onContinueClicked(activity: ConsultationDetailActivity, view: View): Any = activity.continueConsultation()

        @JvmStatic
        fun onRecordsChanged(activity: ConsultationDetailActivity, records: List<*>): Any {
            // Entries that are not LeadListItem are ignored; if several records share the id, the
            // first one wins.
            val record = records.filterIsInstance<LeadListItem>().firstOrNull { it.leadId == activity.leadId }
            // An empty list changes nothing on screen; only a non-empty list without a match
            // switches to the unavailable state.
            if (record != null) activity.render(record) else if (records.isNotEmpty()) activity.showUnavailable()
            return Unit
        }

        @JvmStatic
        fun onRecordsLoadFailed(activity: ConsultationDetailActivity, result: Any?): Any {
            // Expects a Result; a success does nothing here, and a failure shows the unavailable
            // state only when canInteractWithUi returns true.
            if ((result as Result<*>).isFailure && activity.canInteractWithUi()) activity.showUnavailable()
            return Unit
        }
    }
}
