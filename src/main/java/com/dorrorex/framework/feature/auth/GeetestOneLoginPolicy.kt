/*
 * Decides layout sizes, checkbox defaults and privacy-clause text for a one-login screen per
 * GeetestOneLoginMode. Clause builders call resolvedAgreements, which resolves documents through
 * LegalDocumentCatalog and drops any with a blank title or URL. It then requires a user agreement
 * and a privacy policy, and the builders throw from getOrThrow if either is missing.
 */
package com.dorrorex.framework.feature.auth

import com.dorrorex.framework.feature.runtime.LegalDocumentCatalog
import com.dorrorex.framework.feature.runtime.RuntimeLegalDocument

internal object GeetestOneLoginPolicy {
    fun shouldCenterLanhuNumber(): Boolean {
        return true
    }

    /**
     * The onboarding dialog starts unchecked and keeps the login button enabled. Every other mode
     * starts checked and disables the button while unchecked.
     */
    fun shouldDisableLoginButtonWhenUnchecked(interactionMode: GeetestOneLoginMode): Boolean {
        return interactionMode != GeetestOneLoginMode.ONBOARDING_DIALOG
    }

    fun protocolInitiallyChecked(interactionMode: GeetestOneLoginMode): Boolean {
        return interactionMode != GeetestOneLoginMode.ONBOARDING_DIALOG
    }

    fun shouldIgnoreBack(default: Boolean): Boolean {
        return default
    }

    fun lanhuNumberWidthDp(screenWidthDp: Int): Int {
        return screenWidthDp.coerceAtLeast(1)
    }

    fun dialogWidthDp(
        screenWidthDp: Int,
        interactionMode: GeetestOneLoginMode,
    ): Int {
        // Onboarding uses the screen width less 48, clamped to 280..360: 400 gives 352 and 300
        // gives 280. Other modes cap the width at 420.
        if (interactionMode == GeetestOneLoginMode.ONBOARDING_DIALOG) {
            return (screenWidthDp - 48)
                .coerceAtMost(360)
                .coerceAtLeast(280)
        }
        return screenWidthDp.coerceAtMost(420)
    }

    fun dialogHeightDp(
        screenHeightDp: Int,
        interactionMode: GeetestOneLoginMode,
    ): Int {
        // Passes a fixed width of 360, which only the profile dialog reads, so that mode always
        // gets 363.
        return dialogHeightDp(
            screenWidthDp = 360,
            screenHeightDp = screenHeightDp,
            interactionMode = interactionMode,
        )
    }

    fun dialogHeightDp(
        screenWidthDp: Int,
        screenHeightDp: Int,
        interactionMode: GeetestOneLoginMode,
    ): Int {
        return when (interactionMode) {
            GeetestOneLoginMode.DEFAULT -> screenHeightDp
            // Takes 101 percent of the width, kept within 360..400: 380 gives 383.
            GeetestOneLoginMode.PROFILE_DIALOG -> {
                (screenWidthDp * 101 / 100).coerceIn(360, 400)
            }
            // Takes 46 percent of the height, capped at half the height and at 420, with a floor
            // of 1: 800 gives 368 and 1000 gives 420.
            GeetestOneLoginMode.ONBOARDING_DIALOG -> {
                (screenHeightDp * 46 / 100)
                    .coerceAtMost(screenHeightDp / 2)
                    .coerceAtMost(420)
                    .coerceAtLeast(1)
            }
            else -> (screenHeightDp - 36).coerceIn(500, 620)
        }
    }

    fun privacyClauses(
        documents: List<RuntimeLegalDocument>,
        legalDocumentBaseUrl: String = "https://files.example",
    ): List<String> {
        val selection = resolvedAgreements(documents, legalDocumentBaseUrl)
            .getOrThrow()
        // Each agreement adds four strings: a lead-in that differs for the first, then its title,
        // its URL and an empty string. A fixed four-string group closes the list, making twelve
        // entries in all.
        return selection.ordered().flatMapIndexed { index, agreement ->
            listOf(
                if (index == 0) {
                    "\u6211\u5df2\u9605\u8bfb\u5e76\u540c\u610f"
                } else {
                    "\u3001"
                },
                agreement.title,
                agreement.url,
                "",
            )
        } + listOf("\u53ca", "", "", "\u5e76\u4f7f\u7528\u672c\u673a\u53f7\u7801\u767b\u5f55")
    }

    fun falinPrivacyClauses(documents: List<RuntimeLegalDocument>): List<String> {
        // Always uses the default base URL. The second group has an empty lead-in and the closing
        // group is all empty.
        val selection = resolvedAgreements(documents).getOrThrow()
        return selection.ordered().flatMapIndexed { index, agreement ->
            listOf(
                if (index == 0) {
                    "\u767b\u5f55\u5373\u4ee3\u8868\u60a8\u5df2\u7ecf\u9605\u8bfb\u5e76\u540c\u610f"
                } else {
                    ""
                },
                agreement.title,
                agreement.url,
                "",
            )
        } + listOf("", "", "", "")
    }

    fun requiredAgreements(
        documents: List<RuntimeLegalDocument>,
    ): Result<BaseLoginAgreementSelection<RuntimeLegalDocument>> {
        return BaseLoginAgreementPolicy.selectRequired(documents) { it.type }
    }

    fun resolvedAgreements(
        documents: List<RuntimeLegalDocument>,
        legalDocumentBaseUrl: String = "https://files.example",
    ): Result<BaseLoginAgreementSelection<RuntimeLegalDocument>> {
        return requiredAgreements(
            LegalDocumentCatalog.resolve(documents, legalDocumentBaseUrl).filter {
                it.title.isNotBlank() && it.url.isNotBlank()
            }
        )
    }
}
