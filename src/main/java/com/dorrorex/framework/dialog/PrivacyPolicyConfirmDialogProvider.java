/*
 * Binds a PrivacyPolicyConfirmDialog to one of its four static actions so it can be passed as a
 * no-argument Kotlin function. Branch 0 runs the user agreement action, 1 the privacy policy
 * action, 2 agree, and any other value exit. The action's return value is passed back unchanged.
 */
package com.dorrorex.framework.dialog;

import kotlin.jvm.functions.Function0;

/** Action of the privacy policy confirm dialog; {@code branch} selects which one runs. */
public final class PrivacyPolicyConfirmDialogProvider implements Function0<Object> {
    public final int branch;
    public final PrivacyPolicyConfirmDialog dialog;

    public PrivacyPolicyConfirmDialogProvider(PrivacyPolicyConfirmDialog dialog, int branch) {
        this.branch = branch;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                return PrivacyPolicyConfirmDialog.invokeUserAgreement(this.dialog);
            case 1:
                return PrivacyPolicyConfirmDialog.invokePrivacyPolicy(this.dialog);
            case 2:
                return PrivacyPolicyConfirmDialog.invokeAgree(this.dialog);
            default:
                return PrivacyPolicyConfirmDialog.invokeExit(this.dialog);
        }
    }
}
