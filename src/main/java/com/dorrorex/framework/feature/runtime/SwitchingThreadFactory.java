/*
 * Lets one ThreadFactory class stand in for three thread-building helpers. The helper is chosen by
 * the variant fixed at construction, and the runnable is handed to it unchanged.
 */
package com.dorrorex.framework.feature.runtime;

import java.util.concurrent.ThreadFactory;

/** Thread factory whose behaviour is chosen by {@code variant}. */
public final class SwitchingThreadFactory implements ThreadFactory {
    public final int variant;

    public SwitchingThreadFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (variant) {
            case 0:
                return HuaweiInstallAttributionProvider.createDaemonThread(runnable);
            case 1:
                return OaidCallbackCollector.newDaemonThread(runnable);
            // All values other than 0 and 1 use this third helper.
            default:
                return UmengOaidSdk.newOaidThread(runnable);
        }
    }
}
