/*
 * Holds the chosen user agreement and privacy policy, and ordered lists them in that order.
 */
package com.dorrorex.framework.feature.auth

internal data class BaseLoginAgreementSelection<T>(
    val userAgreement: T,
    val privacyPolicy: T,
) {
    fun ordered(): List<T> {
        return listOf(userAgreement, privacyPolicy)
    }
}
