/*
 * Checks and cleans up the fields of a ConsultationBridgeState before it is saved, or before a
 * saved one is accepted. The id is trimmed, and each status is trimmed and uppercased. A field
 * that is not blank but still fails its pattern makes the whole state invalid, so normalize
 * returns null; a null or blank field simply becomes null.
 */
package com.dorrorex.framework.feature.runtime

object ConsultationBridgeStateContract {
    private val consultationIdPattern = Regex("^[A-Za-z0-9][A-Za-z0-9_-]{0,127}$")
    private val statusPattern = Regex("^[A-Z][A-Z0-9_]{0,63}$")

    /**
     * Keeps a status only if it starts with a letter followed by up to 63 letters, digits or
     * underscores. For example, " paid_ok " becomes "PAID_OK", while "1PAID" gives null.
     */
    private fun normalizeStatus(value: String?): String? {
        if (value == null) return null
        val status = value.trim().uppercase().takeIf { it.isNotBlank() } ?: return null
        return status.takeIf { statusPattern.matches(it) }
    }

    fun normalize(
        consultationId: String?,
        hasDraft: Boolean,
        leadCompleted: Boolean,
        paymentStatus: String?,
        lawyerStatus: String?,
    ): ConsultationBridgeState? {
        val normalizedId = consultationId?.trim()?.takeIf { consultationIdPattern.matches(it) }
        // A blank id such as "  " passes through as null; only a real but malformed id, such as "a
        // b", rejects the state.
        if (consultationId != null && consultationId.isNotBlank() && normalizedId == null) {
            return null
        }

        val rawPayment = paymentStatus
        val payment = normalizeStatus(rawPayment)
        if (rawPayment != null && rawPayment.isNotBlank() && payment == null) return null
        val rawLawyer = lawyerStatus
        val lawyer = normalizeStatus(rawLawyer)
        if (rawLawyer != null && rawLawyer.isNotBlank() && lawyer == null) return null

        return ConsultationBridgeState(
            consultationId = normalizedId,
            hasDraft = hasDraft,
            leadCompleted = leadCompleted,
            paymentStatus = payment,
            lawyerStatus = lawyer,
        )
    }
}
