package com.dorrorex.framework.feature.runtime

/** Click events that behaviour statistics record; the name is sent as eventType. */
enum class BehaviorEventType {
    /**
     * The names are sent as eventType, so renaming a constant changes the value the server
     * receives.
     */
    GUIDE_NEXT_CLICK, CASE_TYPE_CLICK, LOGIN_OTHER_PHONE_CLICK, LOGIN_SMS_CODE_CLICK, QUICK_CONSULT_SMS_CODE_CLICK,
    LOGIN_PHONE_CLICK, QUICK_CONSULT_PHONE_LOGIN_CLICK, QUICK_CONSULT_LOGIN_CLICK, MANUAL_SEND_CLICK, QUICK_SEND_CLICK,
}
