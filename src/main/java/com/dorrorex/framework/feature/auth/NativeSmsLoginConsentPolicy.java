/*
 * Stateless singleton holding the SMS-login consent rule.
 */
package com.dorrorex.framework.feature.auth;

public final class NativeSmsLoginConsentPolicy {
    public static final NativeSmsLoginConsentPolicy INSTANCE = new NativeSmsLoginConsentPolicy();

    private NativeSmsLoginConsentPolicy() {}

    /** 点击协议说明不改变用户的同意选择。 */
    public static boolean checkedAfterAgreementLinkClick(boolean currentlyChecked) {
        // Identity mapping: true stays true and false stays false.
        return currentlyChecked;
    }
}
