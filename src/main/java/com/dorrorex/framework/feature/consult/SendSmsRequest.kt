/*
 * Only requestId lacks a default. Purpose is "LOGIN" unless given, and mobile and captchaToken
 * start as null.
 */
package com.dorrorex.framework.feature.consult

data class SendSmsRequest(
    val mobile: String? = null,
    val purpose: String = "LOGIN",
    val requestId: String,
    val captchaToken: String? = null
)
