package com.dorrorex.framework.ui;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Window insets listener of the SMS login and splash screens; the screen is chosen by {@code variant}. */
public final class MultiInterfaceAdapter implements OnApplyWindowInsetsListener {
    public final int variant;

    public MultiInterfaceAdapter(int variant) {
        this.variant = variant;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Variant 0 applies SMS login insets; every other value uses the splash screen's handling.
        switch (variant) {
            case 0:
                return NativeSmsLoginActivity.applyWindowInsets(v, insets);
            default:
                return SplashActivity.applyWindowInsets(v, insets);
        }
    }
}
