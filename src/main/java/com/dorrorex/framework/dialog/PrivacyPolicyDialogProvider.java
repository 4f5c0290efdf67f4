/*
 * Binds a PrivacyPolicyDialog to one of its four static actions as a no-argument Kotlin function.
 * Branch 0 runs the user agreement action, 1 the privacy policy action, 2 agree, and any other
 * value decline. The action's result is returned as is.
 */
package com.dorrorex.framework.dialog;

import kotlin.jvm.functions.Function0;

/** Action of the privacy policy dialog; {@code branch} selects which one runs. */
public final class PrivacyPolicyDialogProvider implements Function0<Object> {
    public final int branch;
    public final PrivacyPolicyDialog dialog;

    public PrivacyPolicyDialogProvider(PrivacyPolicyDialog dialog, int branch) {
        this.branch = branch;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                return PrivacyPolicyDialog.invokeUserAgreement(this.dialog);
            case 1:
                return PrivacyPolicyDialog.invokePrivacyPolicy(this.dialog);
            case 2:
                return PrivacyPolicyDialog.invokeAgree(this.dialog);
            default:
                return PrivacyPolicyDialog.invokeDecline(this.dialog);
        }
    }
}
