/*
 * Turns a successful phone verification into at most one analytics event per attempt.
 * beginNewAttempt must be called before a later success can be reported again.
 */
package com.dorrorex.framework.feature.consult.nativeflow

// Reports the login success event only once per verification attempt.
internal class PhoneVerificationSuccessTracker {
    private var reportedMethod: PhoneVerificationMethod? = null

    fun beginNewAttempt() {
        reportedMethod = null
    }

    fun consume(method: PhoneVerificationMethod): NativeConsultAnalytics.Event? {
        // Once a method is recorded, every later call returns null until the next reset, whatever
        // method is passed.
        if (reportedMethod != null) return null
        reportedMethod = method
        return when (method) {
            PhoneVerificationMethod.ONE_LOGIN -> NativeConsultAnalytics.Event.ONE_CLICK_LOGIN_SUCCESS
            PhoneVerificationMethod.SMS -> NativeConsultAnalytics.Event.SMS_LOGIN_SUCCESS
        }
    }
}
