package com.dorrorex.framework.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dorrorex.framework.ui.ConsultationDetailActivity
import com.dorrorex.framework.ui.ConsultationRecordsActivity
import com.dorrorex.framework.ui.LegalDocumentActivity
import com.dorrorex.framework.ui.MainActivity
import com.dorrorex.framework.ui.NativeQuickConsultActivity
import com.dorrorex.framework.ui.NativeSmsLoginActivity

/**
 * 页面跳转：各页面的 Intent 与快速咨询页的返回结果
 */
object LegalTestRouter {

    /** 短信登录页，以 startActivityForResult 打开，RESULT_OK 表示已登录 */
    fun loginIntent(context: Context, forceAgreement: Boolean = false, source: String = ""): Intent =
        Intent(context, NativeSmsLoginActivity::class.java)
            .putExtra(EXTRA_FORCE_AGREEMENT, forceAgreement)
            .putExtra(EXTRA_LOGIN_SOURCE, source)

    /** 首页；forceGuide 时要求首页展示咨询引导，target 为 PRIMARY_CTA 或 QUICK_TAB */
    fun homeIntent(context: Context, forceGuide: Boolean = false, target: String = ""): Intent =
        Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("force_home_consult_guide", forceGuide)
            .putExtra("home_consult_guide_target", target)

    /** 首页的“我的”标签 */
    fun profileIntent(context: Context): Intent =
        Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("target_main_tab", "PROFILE")

    /** 咨询记录 */
    fun recordsIntent(context: Context): Intent = Intent(context, ConsultationRecordsActivity::class.java)

    /** 咨询详情 */
    fun detailIntent(context: Context, leadId: Long): Intent =
        Intent(context, ConsultationDetailActivity::class.java).putExtra("lead_id", leadId)

    /** 快速咨询（原生对话） */
    fun quickConsultIntent(
        context: Context,
        entrySource: String,
        onboardingDraftReference: String? = null,
        forceAgreementPrompt: Boolean = false,
    ): Intent = Intent(context, NativeQuickConsultActivity::class.java)
        .putExtra("entry_source", entrySource)
        .putExtra("onboarding_draft_reference", onboardingDraftReference)
        .putExtra("force_sms_login", forceAgreementPrompt)

    /** 协议文档 */
    fun legalDocumentIntent(context: Context, title: String, url: String): Intent =
        Intent(context, LegalDocumentActivity::class.java)
            .putExtra(EXTRA_DOCUMENT_TITLE, title)
            .putExtra(EXTRA_DOCUMENT_URL, url)

    /** 快速咨询页交回给调用方的结果 */
    fun returnResult(activity: Activity, consulted: Boolean, hasDraft: Boolean, recordChanged: Boolean = false) {
        // Always RESULT_OK; the three flags carry the outcome. This only sets the result, and the
        // caller receives it once the activity finishes.
        activity.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("consult_completed", consulted)
                .putExtra("has_draft", hasDraft)
                .putExtra("record_changed", recordChanged),
        )
    }

    /** 同上，另带要打开的标签和是否来自返回引导 */
    fun returnResult(activity: Activity, consulted: Boolean, hasDraft: Boolean, action: String?, fromReturnGuide: Boolean) {
        // action may be null. The home screen opens the profile tab only when it equals "PROFILE".
        activity.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("consult_completed", consulted)
                .putExtra("has_draft", hasDraft)
                .putExtra("target_main_tab", action)
                .putExtra("return_guide_consumed", fromReturnGuide),
        )
    }

    /**
     * The other extra keys are written as literals here and must match their readers by hand. For
     * example, quickConsultIntent puts forceAgreementPrompt under "force_sms_login".
     */
    const val EXTRA_FORCE_AGREEMENT = "force_agreement"
    const val EXTRA_LOGIN_SOURCE = "login_source"
    const val EXTRA_DOCUMENT_TITLE = "document_title"
    const val EXTRA_DOCUMENT_URL = "document_url"
}
