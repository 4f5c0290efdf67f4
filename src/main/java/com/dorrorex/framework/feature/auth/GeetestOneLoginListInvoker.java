package com.dorrorex.framework.feature.auth;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * A single callback type whose clause builder is picked by kind: 0 builds the default clauses, and
 * any other value the onboarding ones.
 */
public final class GeetestOneLoginListInvoker implements Function0<Object> {
    public final int kind;
    public final List items;

    public GeetestOneLoginListInvoker(List items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GeetestOneLoginCoordinator.privacyClauses(this.items);
            default:
                return GeetestOneLoginCoordinator.falinPrivacyClauses(this.items);
        }
    }
}
