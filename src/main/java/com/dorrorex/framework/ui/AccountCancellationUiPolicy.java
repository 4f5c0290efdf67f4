/*
 * Stateless checks and text selection for the cancellation screen, each decided purely from the
 * arguments passed in.
 */
package com.dorrorex.framework.ui;

public final class AccountCancellationUiPolicy {
    public static final AccountCancellationUiPolicy INSTANCE = new AccountCancellationUiPolicy();

    public static boolean canSubmit(boolean enabled, boolean confirmed) {
        return enabled && !confirmed;
    }

    /**
     * Returns the trimmed message only when phoneCodeCheckMode is true and trimming leaves some
     * text. For example, "  done " gives "done", while "   " or a null message gives null.
     */
    public static String successMessage(boolean phoneCodeCheckMode, String successMessage) {
        if (successMessage != null) {
            // Trimmed message, shown only when non-empty
            String trimmed = kotlin.text.StringsKt.trim((CharSequence) successMessage).toString();
            if (trimmed != null && phoneCodeCheckMode && trimmed.length() > 0) {
                return trimmed;
            }
        }
        return null;
    }

    public static boolean canNavigate(boolean confirmed) {
        return !confirmed;
    }

    private AccountCancellationUiPolicy() {
    }
}
