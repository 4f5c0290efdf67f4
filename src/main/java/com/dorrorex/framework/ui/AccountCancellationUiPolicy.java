package com.dorrorex.framework.ui;

public final class AccountCancellationUiPolicy {
    public static final AccountCancellationUiPolicy INSTANCE = new AccountCancellationUiPolicy();

    public final boolean canSubmit(boolean enabled, boolean confirmed) {
        return enabled && !confirmed;
    }

    /**
     * Returns null unless phone code check mode is on and the trimmed message is non-empty, so a
     * blank message counts as none.
     */
    public final String successMessage(boolean phoneCodeCheckMode, String successMessage) {
        if (successMessage != null) {
            // Trimmed message, shown only when non-empty
            String trimmed = s4.f_2.A0(successMessage).toString();
            if (trimmed != null && phoneCodeCheckMode && trimmed.length() > 0) {
                return trimmed;
            }
        }
        return null;
    }

    public final boolean canNavigate(boolean confirmed) {
        return !confirmed;
    }

    private AccountCancellationUiPolicy() {
    }
}
