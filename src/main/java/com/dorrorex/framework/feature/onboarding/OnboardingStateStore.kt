/*
 * Keeps the MMKV onboarding-completed flag consistent with the stored draft, with every method
 * synchronized on the object. A set flag while a draft still exists counts as stale. So completion
 * writes the flag first and clears the draft afterwards, rolling the flag back if the clear fails.
 */
package com.dorrorex.framework.feature.onboarding

import com.dorrorex.framework.util.MMKVKeys
import com.dorrorex.framework.util.MMKVUtils

object OnboardingStateStore {
    @Synchronized
    fun completeAfterConsultationCreated(reference: String): Boolean {
        val draft = OnboardingDraftStore.read()
        // With no draft there is nothing to match, so the stored flag, after its stale check, is
        // the answer.
        if (draft == null) return isCompleted()
        if (draft.reference != reference) return false
        if (!MMKVUtils.encodeBoolean(MMKVKeys.ONBOARDING_COMPLETED, true)) return false
        // Reads the flag back to confirm the write took effect before the draft is removed.
        if (!MMKVUtils.decodeBoolean(MMKVKeys.ONBOARDING_COMPLETED)) return false
        if (!OnboardingDraftStore.clear()) {
            // Roll the completed flag back when the draft could not be cleared
            if (MMKVUtils.encodeBoolean(MMKVKeys.ONBOARDING_COMPLETED, false)) {
                MMKVUtils.decodeBoolean(MMKVKeys.ONBOARDING_COMPLETED)
            }
            return false
        }
        // Succeeds only if a re-read really finds no draft.
        return OnboardingDraftStore.read() == null
    }

    @Synchronized
    fun isCompleted(): Boolean {
        val completed = MMKVUtils.decodeBoolean(MMKVKeys.ONBOARDING_COMPLETED)
        if (!completed || OnboardingDraftStore.read() == null) return completed
        // A completed flag with a pending draft is stale: try to reset it
        val resetSucceeded = MMKVUtils.encodeBoolean(MMKVKeys.ONBOARDING_COMPLETED, false) &&
            !MMKVUtils.decodeBoolean(MMKVKeys.ONBOARDING_COMPLETED)
        // A successful reset yields false. A failed reset counts as completed only if the draft
        // has vanished meanwhile.
        return !resetSucceeded && OnboardingDraftStore.read() == null
    }

    @Synchronized
    fun migrateIfNeeded(forceMigrate: Boolean) {
        val migration = OnboardingEligibilityPolicy.migrate(
            initialized = MMKVUtils.decodeBoolean(MMKVKeys.ONBOARDING_SCHEMA_INITIALIZED),
            storedCompleted = MMKVUtils.decodeBoolean(MMKVKeys.ONBOARDING_COMPLETED),
            forceMigrate = forceMigrate,
            draftExists = OnboardingDraftStore.read() != null,
        )
        // Writes both migration results back on every call, whatever their previous values.
        MMKVUtils.encodeBoolean(MMKVKeys.ONBOARDING_SCHEMA_INITIALIZED, migration.schemaInitialized)
        MMKVUtils.encodeBoolean(MMKVKeys.ONBOARDING_COMPLETED, migration.completed)
    }
}
