/*
 * Lets one Function0 class stand for many no-argument static calls. The kind fixed at construction
 * picks which call each invoke runs, and that call's result is returned as is. No other state is
 * kept, so every invoke on one instance repeats the same call.
 */
package com.dorrorex.framework.base;

import com.dorrorex.framework.config.AppIdentity;
import com.dorrorex.framework.feature.auth.GeetestOneLoginCoordinator;
import com.dorrorex.framework.feature.consult.LinfaViewModel;
import com.dorrorex.framework.feature.consult.nativeflow.NativeConsultViewModel;
import com.dorrorex.framework.net.interceptor.EncryptInterceptor;
import com.dorrorex.framework.ui.HomeFragment;
import com.dorrorex.framework.util.ClickHelper;
import com.dorrorex.framework.util.RequestIds;

import kotlin.jvm.functions.Function0;

/**
 * 按 kind 分发到各处无参静态方法的回调。
 */
public final class StaticValueSupplier implements Function0<Object> {

    /**
     * Final, so an instance never switches targets.
     */
    public final int kind;

    public StaticValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kinds 0 to 11 each map to one call; for example, kind 6 returns
        // EncryptInterceptor.currentToken() and kind 10 returns RequestIds.newScopedRandomId().
        switch (kind) {
            case 0:
                return BaseActivity.openWirelessSettings();
            case 1:
                return BaseViewModel.unit();
            case 2:
                return GeetestOneLoginCoordinator.createInstance();
            case 3:
                return LinfaViewModel.createApi();
            case 4:
                return NativeConsultViewModel.createLinfaApi();
            case 5:
                return EncryptInterceptor.currentIdentity();
            case 6:
                return EncryptInterceptor.currentToken();
            case 7:
                return EncryptInterceptor.resolveChannel();
            case 8:
                return HomeFragment.doNothingTickerAction();
            case 9:
                return ClickHelper.initialValue();
            case 10:
                return RequestIds.newScopedRandomId();
            case 11:
                return RequestIds.newRandomId();
            // Any other kind, including negative values, falls through to
            // AppIdentity.currentIdentity().
            default:
                return AppIdentity.currentIdentity();
        }
    }
}
