package com.dorrorex.framework.feature.onboarding

/**
 * Decides the stored onboarding flags when the schema is first set up or a migration is forced.
 */
object OnboardingEligibilityPolicy {
    data class Migration(val schemaInitialized: Boolean, val completed: Boolean)

    /**
     * An initialized schema keeps its flag unless a migration is forced; a migration never leaves
     * onboarding completed while a draft is still pending.
     */
    fun migrate(
        initialized: Boolean,
        storedCompleted: Boolean,
        forceMigrate: Boolean,
        draftExists: Boolean,
    ): Migration = if (initialized && !forceMigrate) {
        Migration(schemaInitialized = true, completed = storedCompleted)
    } else {
        // Both branches mark the schema initialized. For example, stored completed with a pending
        // draft becomes not completed, so onboarding resumes.
        Migration(schemaInitialized = true, completed = storedCompleted && !draftExists)
    }
}
