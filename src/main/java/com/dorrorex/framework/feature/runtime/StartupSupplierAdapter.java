/*
 * Exposes three no-argument static operations as a single Function0 and picks one per instance by
 * the variant given at construction. Each invoke calls the chosen operation again and returns its
 * result as is.
 */
package com.dorrorex.framework.feature.runtime;

import kotlin.jvm.functions.Function0;

/** No-argument callback that forwards to a startup helper chosen by {@code variant}. */
public final class StartupSupplierAdapter implements Function0<Object> {
    public final int variant;

    public StartupSupplierAdapter(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return StartupStatistics.createApi();
            case 1:
                return StartupStatisticsDisclosureStore.loadDisclosure();
            // Variant 2 and every value other than 0 and 1 end up here.
            default:
                return UmengOaidSdk.withdrawConsent();
        }
    }
}
