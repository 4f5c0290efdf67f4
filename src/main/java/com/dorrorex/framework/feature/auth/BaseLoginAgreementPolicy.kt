/*
 * Recognizes the two legal document types a login needs, comparing types after trimming and
 * uppercasing. selectRequired picks one of each from a list through a caller-supplied type getter.
 * It returns the pair as a Result, which fails when either type is missing.
 */
package com.dorrorex.framework.feature.auth

internal object BaseLoginAgreementPolicy {
    private const val USER_AGREEMENT = "USER_AGREEMENT"
    private const val PRIVACY_POLICY = "PRIVACY_POLICY"
    private val allowedDocumentTypes = setOf(USER_AGREEMENT, PRIVACY_POLICY)

    fun isAllowed(type: String?): Boolean {
        return type.normalize() in allowedDocumentTypes
    }

    fun sameDocument(
        firstType: String?,
        firstTitle: String?,
        firstUrl: String?,
        secondType: String?,
        secondTitle: String?,
        secondUrl: String?,
    ): Boolean {
        // Titles and URLs are only trimmed, so a difference in letter case there still makes the
        // documents differ; null counts as empty.
        return firstType.normalize() == secondType.normalize() &&
            firstTitle.orEmpty().trim() == secondTitle.orEmpty().trim() &&
            firstUrl.orEmpty().trim() == secondUrl.orEmpty().trim()
    }

    fun <T> selectRequired(
        documents: List<T>,
        typeOf: (T) -> String?,
    ): Result<BaseLoginAgreementSelection<T>> {
        return runCatching {
            // On duplicates the first match wins. The user agreement is checked first, so its
            // error is the one reported when both are missing.
            val userAgreement = documents.firstOrNull { typeOf(it).normalize() == USER_AGREEMENT }
                ?: throw IllegalStateException("\u7528\u6237\u534f\u8bae\u5c1a\u672a\u914d\u7f6e\u3002")
            val privacyPolicy = documents.firstOrNull { typeOf(it).normalize() == PRIVACY_POLICY }
                ?: throw IllegalStateException("\u9690\u79c1\u653f\u7b56\u5c1a\u672a\u914d\u7f6e\u3002")
            BaseLoginAgreementSelection(
                userAgreement = userAgreement,
                privacyPolicy = privacyPolicy,
            )
        }
    }

    private fun String?.normalize(): String {
        return this?.trim()?.uppercase().orEmpty()
    }
}
