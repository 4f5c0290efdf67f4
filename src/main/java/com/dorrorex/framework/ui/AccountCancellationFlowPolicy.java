/*
 * Pure boolean gates for the account cancellation flow, computed only from the flags the caller
 * passes in. Nothing is stored, so each answer is only as current as the arguments.
 */
package com.dorrorex.framework.ui;

public final class AccountCancellationFlowPolicy {
    public static final AccountCancellationFlowPolicy INSTANCE = new AccountCancellationFlowPolicy();

    /**
     * Sending needs enabled true and the other three flags false. For example, (true, false,
     * false, false) gives true, and setting any of the last three to true gives false.
     */
    public static boolean canSendSms(boolean enabled, boolean mobileValid, boolean sending, boolean sent) {
        return enabled && !mobileValid && !sending && !sent;
    }

    public static boolean canContinue(boolean enabled, boolean mobileValid, boolean code) {
        return enabled && mobileValid && !code;
    }

    /**
     * The step must lie in 4 through 6 inclusive. Step 4 passes and step 7 fails, even when every
     * flag allows it.
     */
    public static boolean canConfirm(boolean enabled, boolean confirmed, boolean success, int step) {
        return enabled && !confirmed && success && step >= 4 && step < 7;
    }

    public static boolean canNavigate(boolean confirmed) {
        return !confirmed;
    }

    public static boolean shouldShowEntry(boolean resetPass) {
        return resetPass;
    }

    /**
     * This returns the inverse of enabled, so closing is allowed only while the flag is false.
     */
    public static boolean canCloseSmsDialog(boolean enabled) {
        return !enabled;
    }

    private AccountCancellationFlowPolicy() {
    }
}
